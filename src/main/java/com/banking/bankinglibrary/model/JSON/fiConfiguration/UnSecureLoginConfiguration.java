/*
 * Holds the pre-login branding image, sign-up label and locations settings read from JSON. Its
 * getters turn empty values into null: the image url when it is empty, the locations url when
 * Utils.isBlank judges it blank, and the label maps when LocalizationLabel reports them empty.
 * isLocationUrlConfigured relies on this to report whether a usable locations url exists.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.utils.Utils;

import com.google.gson.annotations.SerializedName;

public class UnSecureLoginConfiguration implements FIConfiguration {

    public BrandingImage getBrandingImage() {
        return image;
    }

    public Locations getLocations() {
       return locationsConfig == null ? null : locationsConfig;
    }

    public SignUpConfig getSignUpConfig() {
        return signUpConfig == null ? null : signUpConfig;
    }

    /**
     * True only when the locations object exists and its getUrl returns non-null, so a blank url
     * string counts as not configured.
     */
    public boolean isLocationUrlConfigured(){
        if (getLocations() == null || getLocations().getUrl() == null)
            return false;

        return true;
    }

    public static class BrandingImage {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            // An empty string is replaced by null in the field itself, so later calls skip the
            // check; a null url stays null.
            if (url != null && (TextUtils.isEmpty(url)))
                url = null;

            return url;
        }
    }

    public static class Locations {
        @SerializedName("url")
        private String url;
        @SerializedName("label")
        private final LocalizationLabel locationsLabelMap = new LocalizationLabel();

        public LocalizationLabel getLocationsLabelMap(){
            return locationsLabelMap.isEmpty() ? null : locationsLabelMap;
        }

        public String getUrl() {
            return Utils.isBlank(url) ? null : url;
        }
    }

    public static class SignUpConfig {
        @SerializedName("label")
        private final LocalizationLabel signUpLabelMap = new LocalizationLabel();

        public LocalizationLabel getSignUpLabelMap() {
            return signUpLabelMap.isEmpty() ? null : signUpLabelMap;
        }
    }

    @SerializedName("image")
    private BrandingImage image = new BrandingImage();
    @SerializedName("signup")
    private SignUpConfig signUpConfig = new SignUpConfig();
    @SerializedName("locations")
    Locations locationsConfig = new Locations();

}
