package com.banking.bankinglibrary.model.JSON.userConfiguration;

import rl.c_2;

/**
 * Reads as false when enabled was never set.
 */
public class CrossSellConfiguration implements FeatureConfiguration
{
    @c_2("enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
