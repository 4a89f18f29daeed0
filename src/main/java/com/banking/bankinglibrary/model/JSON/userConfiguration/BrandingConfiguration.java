/*
 * Carries the app's branding read from JSON: six colour entries for the header, primary and
 * secondary colours and their text colours, a shading theme name, and two flags for whether
 * buttons and section headers use the secondary colour. Once conversion finishes,
 * postDeSerialization hands this instance to BrandingManager's shared instance, so code that uses
 * the manager can reach these values without holding this object.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.branding.BrandingManager;
import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory;

import com.google.gson.annotations.SerializedName;

public class BrandingConfiguration implements FeatureConfiguration, PostConversionAdapterFactory.IPostConvertible
{
    /**
     * The colour fields have no defaults and stay null when their key is absent, so callers must
     * check for null before calling getColor.
     */
    @SerializedName("headerColor")
    private ColorConfiguration mHeaderColor;
    @SerializedName("headerTextColor")
    private ColorConfiguration mHeaderTextColor;
    @SerializedName("primaryColor")
    private ColorConfiguration mPrimaryColor;
    @SerializedName("primaryTextColor")
    private ColorConfiguration mPrimaryTextColor;
    @SerializedName("secondaryColor")
    private ColorConfiguration mSecondaryColor;
    @SerializedName("secondaryTextColor")
    private ColorConfiguration mSecondaryTextColor;
    @SerializedName("shadingTheme")
    private String mShadingTheme;
    /**
     * These primitive flags read as false when absent.
     */
    @SerializedName("buttonIsSecondaryColor")
    private boolean mButtonIsSecondaryColor;
    @SerializedName("sectionHeaderIsSecondaryColor")
    private boolean mSectionHeaderIsSecondaryColor;

    public ColorConfiguration getHeaderColor()
    {
        return mHeaderColor;
    }

    public ColorConfiguration getHeaderTextColor()
    {
        return mHeaderTextColor;
    }

    public ColorConfiguration getPrimaryColor()
    {
        return mPrimaryColor;
    }

    public ColorConfiguration getPrimaryTextColor()
    {
        return mPrimaryTextColor;
    }

    public ColorConfiguration getSecondaryColor()
    {
        return mSecondaryColor;
    }

    public ColorConfiguration getSecondaryTextColor()
    {
        return mSecondaryTextColor;
    }

    public String getShadingTheme()
    {
        return mShadingTheme;
    }

    public boolean isButtonIsSecondaryColor() {
        return mButtonIsSecondaryColor;
    }

    public boolean isSectionHeaderIsSecondaryColor() {
        return mSectionHeaderIsSecondaryColor;
    }

    /**
     * Registration happens as a side effect of deserialization, so each parsed branding payload
     * reaches the singleton without a separate call.
     */
    @Override
    public void postDeSerialization()
    {
        BrandingManager.getInstance().setConfiguration(this);
    }
}
