package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway section of the user configuration: the application tokens sent with quick-balance
 * and MCW token requests, and the token used for dynamic quick balance.
 */
public class ApigeeConfiguration implements FeatureConfiguration
{
    @SerializedName("applicationToken")
    private String applicationToken;
    @SerializedName("authToken")
    private String authToken;
    @SerializedName("mcwApplicationToken")
    private String mcwApplicationToken;

    public String getApplicationToken() {
        return applicationToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getMcwApplicationToken() {
        return mcwApplicationToken;
    }
}
