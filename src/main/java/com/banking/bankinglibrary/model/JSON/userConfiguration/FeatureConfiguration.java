package com.banking.bankinglibrary.model.JSON.userConfiguration;

/**
 * Marker for a section of the user (feature) configuration, looked up by class through ConfigLoader.
 */
public interface FeatureConfiguration {
}
