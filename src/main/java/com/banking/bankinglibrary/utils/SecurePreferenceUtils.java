package com.banking.bankinglibrary.utils;

/**
 * Values kept encrypted in the app's preferences, under the key from KeyProvider (see AesCrypto).
 */
public final class SecurePreferenceUtils {

    private SecurePreferenceUtils() {
    }

    /** The decrypted value stored under key; null when nothing is stored. */
    public static String getStringForKey(String key) {
        return AesCrypto.decryptStoredValue(key);
    }

    public static void putStringForKey(String key, String value) {
        AesCrypto.storeEncryptedValue(key, value);
    }

    public static String encryptString(String plain) {
        return plain == null ? null : AesCrypto.encryptWithDefaultKey(plain);
    }

    public static String decryptString(String cipher) {
        return cipher == null ? null : AesCrypto.decryptWithDefaultKey(cipher);
    }
}
