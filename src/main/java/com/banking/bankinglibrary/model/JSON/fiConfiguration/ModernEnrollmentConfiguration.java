/*
 * Returns the configured modernEnrollmentOptionMobile value, except that a valid session with
 * auto-enroll eligibility in SessionCookies overrides it with AUTO_ENROLL. The override is written
 * into the field and kept for later calls.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.userConfiguration.FeatureConfiguration;

import cookies.SessionCookies;

import com.google.gson.annotations.SerializedName;

public class ModernEnrollmentConfiguration implements FeatureConfiguration {
    @SerializedName("modernEnrollmentOptionMobile")
    private String modernEnrollmentOption;

    public String getModernEnrollmentOption() {
        if (SessionCookies.isSessionValid() && SessionCookies.isAutoEnrollEligible()) {
            modernEnrollmentOption = "AUTO_ENROLL";
        }
        return modernEnrollmentOption;
    }
}
