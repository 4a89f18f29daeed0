package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.branding.BrandingManager;
import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory;

import rl.c_2;

/**
 * Color fields have no default and stay null when not set. Callers must check them before calling
 * getColor. The two booleans default to false.
 */
public class BrandingConfiguration implements FeatureConfiguration, PostConversionAdapterFactory.IPostConvertible
{
    @c_2("headerColor")
    private ColorConfiguration mHeaderColor;
    @c_2("headerTextColor")
    private ColorConfiguration mHeaderTextColor;
    @c_2("primaryColor")
    private ColorConfiguration mPrimaryColor;
    @c_2("primaryTextColor")
    private ColorConfiguration mPrimaryTextColor;
    @c_2("secondaryColor")
    private ColorConfiguration mSecondaryColor;
    @c_2("secondaryTextColor")
    private ColorConfiguration mSecondaryTextColor;
    @c_2("shadingTheme")
    private String mShadingTheme;
    @c_2("buttonIsSecondaryColor")
    private boolean mButtonIsSecondaryColor;
    @c_2("sectionHeaderIsSecondaryColor")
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

    @Override
    public void postDeSerialization()
    {
        BrandingManager.getInstance().setConfiguration(this);
    }
}
