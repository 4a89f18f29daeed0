/*
 * Encrypts and decrypts string settings kept in the "RDCSettings" shared preferences. An RSA key
 * pair held in the Android keystore under KEY_ALIAS wraps a 256-bit AES key, and the wrapped key
 * is stored base64-encoded in the same preferences under SETTING_KEY. The constructor sets up both
 * keys and must succeed before encrypt or decrypt can work; if it fails, secretKey stays null and
 * both return null. Each value is encrypted with AES/CBC under a fresh random IV, and the
 * constructor, encrypt and decrypt all lock on the class object, so every instance shares one
 * lock.
 */
package com.alvetec.rdcframework.model

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Calendar
import java.util.GregorianCalendar
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

class SecureSettings(context: Context) {
    /**
     * Set only by loadOrCreateWrappedKey. While it is null, encrypt and decrypt return null.
     */
    private var secretKey: SecretKey? = null
    /**
     * Built from the keystore entry's certificate public key and its private key. wrapKey and
     * unwrapKey both depend on it.
     */
    private var keyPair: KeyPair? = null

    init {
        try {
            synchronized(SecureSettings::class.java) {
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
                // The pair is generated only when the alias is absent. Later runs reuse the
                // keystore entry, so the AES key wrapped earlier can still be unwrapped.
                if (!keyStore.containsAlias(KEY_ALIAS)) {
                    createKeyPair(context)
                }
                val keyEntry = keyStore.getEntry(KEY_ALIAS, null) as KeyStore.PrivateKeyEntry
                keyPair = KeyPair(keyEntry.certificate.publicKey, keyEntry.privateKey)
                loadOrCreateWrappedKey(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun decrypt(encrypted: String?): String? {
        synchronized(SecureSettings::class.java) {
            if (null == secretKey || null == encrypted) {
                return null
            }
            try {
                // Base64 output never contains "]", so a valid value splits into exactly two
                // parts. A value like "abc]" loses its empty tail, leaves one part and ends in the
                // catch, which returns null.
                val comps = encrypted.split("]".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (comps.size != 2) {
                    throw IllegalArgumentException("Invalid encrypted text format")
                }
                // The first part is the IV that encrypt wrote, and decryption must use that same
                // IV.
                val iv = Base64.decode(comps[0], 2)
                val cipherText = Base64.decode(comps[1], 2)
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val ivParams = IvParameterSpec(iv)
                cipher.init(2, secretKey, ivParams)
                val decString = cipher.doFinal(cipherText)
                return String(decString, StandardCharsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    fun encrypt(text: String?): String? {
        synchronized(SecureSettings::class.java) {
            if (null == secretKey || null == text) {
                return null
            }
            try {
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                // AES has a 16-byte block, so each call draws a new 16-byte IV. Encrypting the
                // same text twice therefore gives different output.
                val iv = randomBytes(cipher.blockSize)
                val ivParams = IvParameterSpec(iv)
                cipher.init(1, secretKey, ivParams)
                val plain = text.toByteArray(StandardCharsets.UTF_8)
                val encrypted = cipher.doFinal(plain)
                // Stored as base64(iv) + "]" + base64(ciphertext)
                return String.format(
                    "%s%s%s",
                    Base64.encodeToString(iv, 2),
                    "]",
                    Base64.encodeToString(encrypted, 2)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    fun randomBytes(size: Int): ByteArray {
        val random = SecureRandom()
        val result = ByteArray(size)
        random.nextBytes(result)
        return result
    }

    fun createKeyPair(context: Context) {
        try {
            val start = GregorianCalendar()
            val end = GregorianCalendar()
            end.add(Calendar.YEAR, 100)
            val kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
            // RSA with ECB mode and PKCS1 padding matches the "RSA/ECB/PKCS1Padding" cipher that
            // loadOrCreateWrappedKey uses to wrap and unwrap the AES key.
            val spec = KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build()
            kpg.initialize(spec)
            kpg.generateKeyPair()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadOrCreateWrappedKey(context: Context) {
        try {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            val prefs = context.getSharedPreferences("RDCSettings", 0)
            val wrappedKey = prefs.getString(SETTING_KEY, null)
            // When a stored key exists but cannot be unwrapped, unwrapKey returns null. A new AES
            // key is then generated and stored in its place.
            if (null != wrappedKey) {
                val extraKey = Base64.decode(wrappedKey, 2)
                secretKey = unwrapKey(cipher, extraKey)
            }
            if (null == secretKey) {
                val kg = KeyGenerator.getInstance("AES")
                kg.init(256)
                this.secretKey = kg.generateKey()
                val keyData = wrapKey(cipher)
                val editor = prefs.edit()
                editor
                    .putString(
                        SETTING_KEY,
                        Base64.encodeToString(
                            keyData,
                            Base64.NO_WRAP
                        )
                    )
                editor.apply()
            }
        } catch (e: Exception) {
            // Any failure here propagates as a RuntimeException, which the constructor's catch
            // absorbs.
            throw RuntimeException(e)
        }
    }

    fun getSetting(name: String): String? {
        // DepositModel must hold a context, or this line throws. A name that was never stored
        // reads as null, and decrypt returns null for it.
        val context: Context = DepositModel.getInstance().getContext()!!
        val prefs = context.getSharedPreferences("RDCSettings", 0)
        val encrypted = prefs.getString(name, null)
        return decrypt(encrypted)
    }

    fun putSetting(name: String, value: String) {
        val context: Context = DepositModel.getInstance().getContext()!!
        val prefs = context.getSharedPreferences("RDCSettings", 0)
        val editor = prefs.edit()
        // Each value is stored under its own name, in the same preferences file that holds the
        // wrapped key.
        editor.putString(name, encrypt(value))
        editor.apply()
    }

    fun unwrapKey(cipher: Cipher, extraKey: ByteArray): SecretKey? {
        try {
            if (null != keyPair) {
                cipher.init(4, keyPair!!.private)
                // Only a secret key can be returned here. If keyPair is null or unwrapping fails,
                // the result is null.
                return cipher.unwrap(extraKey, "AES", 3) as SecretKey
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun wrapKey(cipher: Cipher): ByteArray? {
        try {
            val kp = keyPair!!
            cipher.init(3, kp.public)
            return cipher.wrap(secretKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    companion object {
        private const val SETTING_KEY = "settings.security.wrappedKey"
        private const val KEY_ALIAS = "com.alvetec.deposit.security.keyPair"
    }
}
