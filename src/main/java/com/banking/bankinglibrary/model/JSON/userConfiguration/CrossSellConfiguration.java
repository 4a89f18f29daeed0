/*
 * Reads a single cross-sell enabled flag from JSON, which is false when the key is absent.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.google.gson.annotations.SerializedName;

public class CrossSellConfiguration implements FeatureConfiguration
{
    @SerializedName("enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
