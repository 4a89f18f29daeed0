package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.userConfiguration.FeatureConfiguration;

import cookies.SessionCookies;
import app.session.SessionState;
import com.banking.bankinglibrary.utils.Utils;

import com.google.gson.annotations.SerializedName;

public class ModernEnrollmentConfiguration implements FeatureConfiguration {
    @SerializedName("modernEnrollmentOptionMobile")
    private String modernEnrollmentOption;

    /**
     * When the session is valid and auto-enroll eligible, this call overwrites the stored option
     * with "AUTO_ENROLL". The change persists for later calls.
     */
    public String getModernEnrollmentOption() {
        if (SessionState.getInstance().isLoggedIn() && Utils.isAutoEnrollEnabled()) {
            modernEnrollmentOption = "AUTO_ENROLL";
        }
        return modernEnrollmentOption;
    }
}
