package com.banking.bankinglibrary.model.JSON.userConfiguration;

import json.JsonField;

public class PurchaseRewardsConfiguration implements FeatureConfiguration {

    /**
     * Read from the JSON key "enabled"; the feature is on only when this is true.
     */
    @JsonField("enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
