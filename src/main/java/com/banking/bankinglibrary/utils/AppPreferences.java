package com.banking.bankinglibrary.utils;

/**
 * The name many screens use for Prefs, the app's shared preferences; it holds the same values.
 */
public final class AppPreferences extends Prefs {

    private AppPreferences() {
    }
}
