package com.banking.bankinglibrary.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import security.KeyProvider;

/**
 * AES helpers for stored values and configuration.
 * Provides two modes:
 *  - GCM mode: AES/GCM/NoPadding with a 16-byte zero IV.
 *  - CBC PKCS7 fallback: AES/CBC/PKCS7Padding with the same zero IV, tried when GCM decryption fails.
 * Key derivation: 16-byte (AES-128) key from the first 16 bytes of the SHA-1 of the key material string.
 */
public final class AesCrypto {
    public static final IvParameterSpec zeroIv = new IvParameterSpec(new byte[16]); // 16 zero bytes, shared by both modes

    /** Decrypt using GCM mode (no padding). */
    public static String decryptGcm(String base64Cipher, String keyMaterial) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {
        byte[] keyBytes = deriveKeyBytes(keyMaterial);
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, zeroIv);
        byte[] decoded = android.util.Base64.decode(base64Cipher, android.util.Base64.NO_WRAP);
        return new String(cipher.doFinal(decoded));
    }

    /** Decrypt using CBC mode. */
    public static String decryptCbc(String base64Cipher, String keyMaterial) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {
        byte[] keyBytes = deriveKeyBytes(keyMaterial);
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, zeroIv);
        byte[] decoded = android.util.Base64.decode(base64Cipher, android.util.Base64.NO_WRAP);
        return new String(cipher.doFinal(decoded));
    }

    /**
     * Tries GCM first, then falls back to CBC if an exception occurs.
     */
    public static String decryptWithFallback(String base64Cipher, String keyMaterial) {
        try {
            return decryptGcm(base64Cipher, keyMaterial);
        } catch (Exception gcmEx) {
            try {
                return decryptCbc(base64Cipher, keyMaterial);
            } catch (Exception cbcEx) {
                // As a last resort return null
                return null;
            }
        }
    }

    /** Decrypts with the key from {@link KeyProvider}, trying GCM then CBC. */
    public static String decryptWithDefaultKey(String base64Cipher) {
        return decryptWithFallback(base64Cipher, KeyProvider.getKey(com.banking.bankinglibrary.utils.Utils.getAppContext()));
    }

    public static String encryptGcm(String plain, String keyMaterial) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {
        byte[] keyBytes = deriveKeyBytes(keyMaterial);
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, zeroIv);
        byte[] enc = cipher.doFinal(plain.getBytes());
        return android.util.Base64.encodeToString(enc, android.util.Base64.NO_WRAP);
    }

    /** Uses the key from {@link KeyProvider} to encrypt with GCM mode. */
    public static String encryptWithDefaultKey(String plain) {
        String key = KeyProvider.getKey(com.banking.bankinglibrary.utils.Utils.getAppContext());
        return encryptSafe(plain, key);
    }

    /** Safe encrypt that returns null on failure. */
    public static String encryptSafe(String plain, String keyMaterial) {
        try {
            return encryptGcm(plain, keyMaterial);
        } catch (Exception e) {
            return null;
        }
    }

    // Derive 16-byte key from arbitrary string: take first 16 bytes of SHA-1.
    public static byte[] deriveKeyBytes(String material) throws NoSuchAlgorithmException {
        byte[] raw = material.getBytes(StandardCharsets.UTF_8);
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(raw); // 20 bytes
        byte[] key = new byte[16];
        System.arraycopy(sha, 0, key, 0, 16); // take first 16 bytes as AES-128 key
        return key;
    }

    /** Reads a stored value and decrypts it with the default key; null when nothing is stored. */
    public static String decryptStoredValue(String keyName) {
        String rawKey = KeyProvider.getKey(com.banking.bankinglibrary.utils.Utils.getAppContext());
        String value = Prefs.getString(keyName);
        if (value != null) {
            return decryptWithFallback(value, rawKey);
        }
        return null;
    }

    public static void storeEncryptedValue(String keyName, String value) {
        String rawKey = KeyProvider.getKey(com.banking.bankinglibrary.utils.Utils.getAppContext());
        String encrypted = encryptSafe(value, rawKey);
        Prefs.putString(keyName, encrypted);
    }
}
