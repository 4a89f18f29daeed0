package com.banking.bankinglibrary.model.JSON.userConfiguration;

import rl.c_2;

/**
 * Every field is a plain string with no default or validation here. Each getter may return null.
 */
public class FiservZelleConfiguration implements FeatureConfiguration
{
    @c_2("institutionId")
    private String institutionId;
    @c_2("applicationName")
    private String applicationName;
    @c_2("product")
    private String product;
    @c_2("baseURL")
    private String baseURL;
    @c_2("stepUpUrl")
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
