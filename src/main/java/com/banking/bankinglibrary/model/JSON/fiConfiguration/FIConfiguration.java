package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/**
 * Marker for a section of the FI configuration, looked up by class through ConfigProvider.
 */
public interface FIConfiguration {
}
