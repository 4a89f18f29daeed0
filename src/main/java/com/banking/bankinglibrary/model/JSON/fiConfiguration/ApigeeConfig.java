/*
 * Gson-bound endpoint settings: base and BFF URLs, a context string and two dynamic-URL flags,
 * each returned unchanged by its getter.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.google.gson.annotations.SerializedName;

public class ApigeeConfig implements FIConfiguration {

    @SerializedName("url")
    private String url;

    @SerializedName("context")
    private String context;

    /**
     * Boxed Booleans here and in useBffDynamicUrl stay null when their keys are absent, so callers
     * must null-check before unboxing.
     */
    @SerializedName("useDynamicUrl")
    private Boolean useDynamicUrl;

    @SerializedName("useBffDynamicUrl") private Boolean useBffDynamicUrl;

    @SerializedName("bffUrl") private String bffUrl;

    public String getBffUrl() {
        return bffUrl;
    }

    public String getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public Boolean useBffDynamicUrl() {
        return useBffDynamicUrl;
    }

    public Boolean useDynamicUrl() {
        return useDynamicUrl;
    }

}
