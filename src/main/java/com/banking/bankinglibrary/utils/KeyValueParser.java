package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * A named store of key-value pairs kept in the app's private preferences; one store per name
 * (a user id, a hashed device id or a fixed file name).
 */
public class KeyValueParser {

    private final SharedPreferences store;

    public KeyValueParser(String name) {
        // An encrypted user name (Base64) may hold '/', which no file name can; it becomes '-', which Base64 never has.
        store = Utils.getAppContext().getSharedPreferences(name == null ? null : name.replace('/', '-'), Context.MODE_PRIVATE);
    }

    /** Whether name can name a store: not empty. */
    public static boolean isParsable(String name) {
        return !TextUtils.isEmpty(name);
    }

    /** Whether a user name (guid) can name that user's store. */
    public static boolean isValidUsername(String userName) {
        return isParsable(userName);
    }

    /** Whether the store of that name holds anything. */
    public static boolean hasStoredEntries(String name) {
        return isParsable(name) && !new KeyValueParser(name).store.getAll().isEmpty();
    }

    /** The stored string, or null. */
    public String getValue(String key) {
        Object value = store.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public void putValue(String key, String value) {
        store.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return getValue(key);
    }

    public void putString(String key, String value) {
        putValue(key, value);
    }

    public boolean contains(String key) {
        return store.contains(key);
    }

    public void remove(String key) {
        store.edit().remove(key).apply();
    }

    public void clear() {
        store.edit().clear().apply();
    }

    public void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = store.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = store.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        store.edit().putBoolean(key, value).apply();
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }
}
