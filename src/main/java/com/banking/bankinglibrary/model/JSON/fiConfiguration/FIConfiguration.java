package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/**
 * Marks a section of the FI configuration.
 */
public interface FIConfiguration {
}
