/*
 * Holds five strings read from JSON: institution ID, application name, product, base URL and
 * step-up URL. None has a default, so each getter returns null when its key is missing, and the
 * URLs stay plain strings with no format check.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.google.gson.annotations.SerializedName;

public class FiservZelleConfiguration implements FeatureConfiguration
{
    @SerializedName("institutionId")
    private String institutionId;
    @SerializedName("applicationName")
    private String applicationName;
    @SerializedName("product")
    private String product;
    @SerializedName("baseURL")
    private String baseURL;
    @SerializedName("stepUpUrl")
    private String stepUpUrl;

    public String getApplicationName() {
        return applicationName;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public String getProduct()
    {
        return product;
    }

    public String getStepUpUrl() {
        return stepUpUrl;
    }
}
