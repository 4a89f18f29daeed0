package com.banking.bankinglibrary.activities;

/**
 * Injects dependencies into a SettingsActivity. It has one method for that type.
 */
public interface SettingsInjector {
    void inject(SettingsActivity settings);
}
