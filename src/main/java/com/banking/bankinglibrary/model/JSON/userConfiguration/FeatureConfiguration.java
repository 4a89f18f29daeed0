package com.banking.bankinglibrary.model.JSON.userConfiguration;

/**
 * Marks a feature's section of the user configuration.
 */
public interface FeatureConfiguration {
}
