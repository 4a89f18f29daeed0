package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import serialization.JsonField;

public class ApigeeConfig implements FIConfiguration {

    @JsonField("url")
    private String url;

    @JsonField("context")
    private String context;

    @JsonField("useDynamicUrl")
    private Boolean useDynamicUrl;

    @JsonField("useBffDynamicUrl") private Boolean useBffDynamicUrl;

    @JsonField("bffUrl") private String bffUrl;

    public String getBffUrl() {
        return bffUrl;
    }

    public String getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    /**
     * No default is assigned, so this and useDynamicUrl() return null when the value was never
     * set, and unboxing to boolean would then throw.
     */
    public Boolean useBffDynamicUrl() {
        return useBffDynamicUrl;
    }

    public Boolean useDynamicUrl() {
        return useDynamicUrl;
    }

}
