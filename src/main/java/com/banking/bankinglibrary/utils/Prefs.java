package com.banking.bankinglibrary.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Class to encapsulate our interaction with {@link SharedPreferences}.
 */
public class Prefs {
    /**
     * Null until init() runs, so any accessor called before that throws NullPointerException. A
     * key stored with a different type makes its getter throw ClassCastException.
     */
    public static SharedPreferences prefs;

    /**
     * @param key preference key
     * @return The preference's stored value, or false if the preference does not exist.
     */
    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * @param key          preference key
     * @param defaultValue default value
     * @return The preference's stored value, or the provided default value if the preference does not exist.
     */
    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * @param key preference key
     * @return The preference's stored value, or 0 if the preference does not exist.
     */
    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * @param key          preference key
     * @param defaultValue default value
     * @return The preference's stored value, or the provided default value if the preference does not exist.
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * @param key preference key
     * @return The preference's stored value, or 0 if the preference does not exist.
     */
    public static long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    /**
     * @param key preference key
     * @return The preference's stored value, or null if the preference does not exist.
     */
    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * @param key          preference key
     * @param defaultValue default value
     * @return The preference's stored value, or the provided default value if the preference does not exist.
     */
    public static String getStringOrDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Must run before any other method in this class. It uses the application context from Utils.
     */
    public static void init() {
        prefs = PreferenceManager.getDefaultSharedPreferences(Utils.getAppContext());
    }

    public static boolean contains(final String key) {
        return prefs.contains(key);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit, unlike apply, writes synchronously on the calling thread. The same holds for the
        // other put methods.
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void remove(final String key) {
        // When the key is absent, no editor is opened and nothing is written.
        if (Prefs.contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    // The names below are the ones callers use for the accessors above.

    public static String getStringForKey(String key) {
        return getString(key);
    }

    public static void setInt(String key, int value) {
        putInt(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public static void setEnabled(String key, boolean value) {
        putBoolean(key, value);
    }
}
