package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept for one user, in a preferences file of its own named after the user's key.
 */
public class UserSettings {

    private static final String PREFIX = "user_settings_";

    private final SharedPreferences prefs;

    public UserSettings(String userKey) {
        prefs = Utils.getAppContext().getSharedPreferences(PREFIX + userKey, Context.MODE_PRIVATE);
    }

    /** True when settings were ever stored for the user. */
    public static boolean exists(String userKey) {
        return !Utils.getAppContext().getSharedPreferences(PREFIX + userKey, Context.MODE_PRIVATE)
                .getAll().isEmpty();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
