/*
 * Reads environment, institution and product IDs, an activity name and a step-up URL from JSON,
 * and turns the activity name into a ScreenType value.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.jha.library.zelle.mobile.sdk.zenum.ScreenType;

import com.google.gson.annotations.SerializedName;

public class JHAConfiguration implements FeatureConfiguration
{
    @SerializedName("environmentId")
    private String environmentId;
    @SerializedName("fiId")
    private String fiId;
    @SerializedName("pId")
    private String pId;
    @SerializedName("activity")
    private String activity;
    @SerializedName("stepUpUrl")
    private String stepUpUrl;

    public String getEnvironmentId() {
        return environmentId;
    }

    public String getFiId() {
        return fiId;
    }

    public String getPId() {
        return pId;
    }

    /**
     * Matching is exact and case-sensitive: "send" gives SEND_MONEY, but "Send", an unknown name
     * or a missing activity all give LANDING_SCREEN.
     */
    public ScreenType getScreenType()
    {
        // This check is needed because a switch on a null String throws NullPointerException.
        if(activity != null)
        {
            switch (activity)
            {
                case "send":
                    return ScreenType.SEND_MONEY;
                case "request":
                    return ScreenType.REQUEST_MONEY;
                case "activity":
                    return ScreenType.VIEW_ACTIVITY;
                case "settings":
                    return ScreenType.SETTINGS;
                default:
                    return ScreenType.LANDING_SCREEN;
            }
        }
        return ScreenType.LANDING_SCREEN;
    }

    public String getStepUpUrl() {
        return stepUpUrl;
    }
}
