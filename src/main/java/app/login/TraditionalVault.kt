/*
 * Wraps one named encrypted store. setVaultUsername derives the name from a SHA-256 hex digest of
 * the username behind a fixed prefix; create, open, exists, delete and closeVault then act on that
 * name through VaultUtils, SecureVaultStore and SecureVaultManager. Value reads and writes go
 * through the open handle in the vault field, and they yield null, false or nothing when the
 * handle is absent or the library throws. saveLinkedProfileCredentials writes the caller's keys
 * into this store, then copies current-profile credentials from TraditionalVault2 or
 * FingerprintVault. For that reason, setVaultUsername and open must have run first.
 */
package app.login

import android.text.TextUtils
import app.auth.keys.FingerprintLoginManager
import app.auth.keys.getProfileKey
import app.auth.keys.getProfileSecret
import app.auth.keys.getLinkedProfileKey
import app.auth.keys.getLinkedProfileSecret
import app.auth.keys.getLinkedProfileVaultName
import app.auth.keys.getDefaultBioUuidKey
import app.auth.keys.getDefaultPreferredLoginKey
import app.auth.keys.getDefaultBioVaultKey
import app.auth.keys.getVaultName
import app.session.SessionState
import com.banking.bankinglibrary.utils.AppPreferences
import com.banking.bankinglibrary.utils.SessionTimer
import com.intuit.security.SecureVaultException
import com.intuit.security.SecureVaultManager
import logging.Logger
import securevault.SecureVaultStore

/**
 * Holds one secure-vault store named by profileName. create, open, get, putValue, deleteValue and
 * closeVault lock on this instance; the other methods take no lock.
 */
class TraditionalVault : VaultStore() {

    /**
     * Stays null until setVaultUsername receives a non-null username; delete and closeVault return
     * false while it is null or empty.
     */
    var profileName: String? = null
        private set
    /**
     * Null before the first open and after closeVault; every value operation checks it before
     * touching the store.
     */
    private var vault: com.intuit.security.SecureVault? = null
    private val vaultPrefix = "SecureV2_"

    fun setVaultUsername(username: String?) {
        // A null username leaves profileName unchanged, so any earlier name stays in force.
        if (username != null) {
            profileName = buildVaultName(username)
            Logger.appLogger.log("Setting Vault Name : \n$profileName Username : $username")
        }
    }

    /**
     * The store is named from profileName, not from the username argument, so setVaultUsername
     * must come first. A false result or any exception from VaultUtils.createVault gives false.
     */
    override fun create(username: String?, key: String?, uuid: String?): Boolean {
        synchronized(this) {
            try {
                val success = VaultUtils.createVault(profileName, key, uuid)

                if (success)
                    Logger.appLogger.log("Vault Name TraditionalVault Created Successfully")
                else
                    return false
            } catch (e: Exception) {
                Logger.appLogger.log("Unable To create Vault DB : %s", e.message)
                return false
            }
        }
        return true
    }

    override fun delete(): Boolean {
        return if (TextUtils.isEmpty(profileName))
            false
        else
            SecureVaultStore.delete(profileName)
    }

    override fun open(key: String?, uuid: String?): Boolean {
        synchronized(this) {
            try {
                Logger.appLogger.log("Opening Traditional Linking Profile Vault")
                VaultUtils.logVaultKeys()
                // Closing first drops the old handle and closes the store by name before the new
                // open replaces the handle.
                if (vault != null && vault!!.isOpen()) {
                    Logger.appLogger.log("Before opening Vault, close it if it is open")
                    closeVault()
                }
                // open vault instance
                vault = SecureVaultStore.open(profileName, key, uuid)
                Logger.appLogger.log("Opening Vault is completed")
            } catch (e: SecureVaultException) {
                Logger.appLogger.log("Unable To open Traditional Linking Profile Vault :  " + e.message)
                return false
            }
        }
        return true
    }

    override fun isOpen(): Boolean {
        return if (vault != null) {
            vault!!.isOpen()
        } else false
    }

    @Synchronized
    override fun putValue(key: String?, value: String?) {
        try {
            // Any earlier entry under the key is removed first, so a later getValue reads this
            // value. The nested call takes the same monitor again, which the JVM allows. Failures
            // in either step are logged and not rethrown.
            deleteValue(key)
            if (vault != null) {
                vault!!.put(key, value)
            }
        } catch (e: SecureVaultException) {
            Logger.appLogger.log("Unable To Put Value in Vault")
        }

    }

    override fun getValue(key: String?): String? {
        synchronized(this) {
            try {
                var _vault: String? = null
                if (vault == null)
                    return _vault
                else {
                    // find returns rows of strings; the third column of the last row is the value.
                    // For example, rows [[a,b,x],[a,b,y]] give y.
                    val values: Array<Array<String>>? = vault!!.find(key)
                    if (values == null)
                        return null
                    else {
                        _vault = values[values.size - 1][2]
                        return _vault
                    }
                }
            } catch (e: SecureVaultException) {
                Logger.appLogger.log("Unable To get value from Vault")
                // notify the listener that the vault timed out
                if (e.errorCode == SecureVaultException.SecureVaultErrors.IDLE_TOUT
                        || e.errorCode == SecureVaultException.SecureVaultErrors.PIN_TOUT) {
                    val listener = SessionTimer.instance.listener
                    if (listener != null) {
                        listener.onPosition(1)
                    }
                }

                return null
            }

        }

    }

    override fun exists(): Boolean {
        return try {
            // Any status other than NO_DATA_FOUND counts as existing, including a null status; an
            // exception counts as not existing.
            val errors: SecureVaultException.SecureVaultErrors? = SecureVaultManager.getStatus(profileName)
            errors != SecureVaultException.SecureVaultErrors.NO_DATA_FOUND
        } catch (e: Exception) {
            Logger.appLogger.log("Unable To Open Vault DB")
            false
        }

    }

    @Synchronized
    fun deleteValue(key: String?): Boolean {
        try {
            return if (vault != null) {
                // Returns the library's remove result. It returns false when there is no handle or
                // when a SecureVaultException is thrown.
                vault!!.remove(key)
            } else false
        } catch (e: SecureVaultException) {
            Logger.appLogger.log("Unable To delete name from Vault")
        }

        return false
    }

    @Synchronized
    fun closeVault(): Boolean {
        // close vault instance
        vault = null
        return if (TextUtils.isEmpty(profileName))
            false
        else
            SecureVaultStore.close(profileName)
    }

    fun buildVaultName(username: String?): String {
        // The same username always maps to the same name: SecureV2_ followed by the hex digest.
        return vaultPrefix + VaultUtils.sha256Hex(username)
    }

    fun saveLinkedProfileCredentials(linkedProfileConsumerKey: String?, linkedProfileConsumerSecret: String?): Boolean {
        Logger.appLogger.log("Saving credentials to Linked Profile Vault Name: $profileName")
        // Nothing is written unless the session's loaded flag is set and this vault is open.
        if (!SessionState.getDataStore().getLoadedFlag()) {
            Logger.appLogger.log("Authenticating Profile NOT required. Credentials not saved.")
            return false
        }

        if (!isOpen()) {
            Logger.appLogger.log("Linked Profile Vault is not open. Credentials not saved.")
            return false
        }

        try {
            if (isOpen()) {
                // The caller's key and secret go under getProfileKey(false) and
                // getProfileSecret(false) before any current-profile credentials are copied.
                putValue(getProfileKey(false), linkedProfileConsumerKey)
                putValue(getProfileSecret(false), linkedProfileConsumerSecret)
                val currentBusinessVault = VaultManager.getVault(TraditionalVault2::class.java)
                // The TraditionalVault2 copy runs only when the preferred login is
                // "username_login" and that vault is open. If the copy fails, the method returns
                // false; if the copy is skipped, the method carries on.
                if (AppPreferences.getStringOrDefault(getDefaultPreferredLoginKey(), "") == "username_login" && currentBusinessVault.isOpen()) {
                    if (!saveTraditionalCredentials()) {
                        Logger.appLogger.log("Failed to save credentials to Traditional Vault. Trying Fingerprint Vault.")
                        return false
                    }
                } else {
                    Logger.appLogger.error("Failed to save credentials to Traditional Vault.")
                }

                // With fingerprint login enabled, the fingerprint copy must also succeed. True
                // means each step either passed or was skipped.
                if (FingerprintLoginManager.getInstance().isFingerprintLoginEnabled()) {
                    if (!saveFingerprintCredentials()) {
                        Logger.appLogger.error("Unable to save credentials to Fingerprint Vault.")
                        return false
                    }
                } else {
                    Logger.appLogger.error("Failed to save credentials to Fingerprint Vault.")
                }
                return true
            }
            Logger.appLogger.log(" TraditionalLinkedProfileVault is NOT open to save the Current profile credentials")
            return false
        } catch (e: Exception) {
            Logger.appLogger.log("Unable To saveCredentials To CurrentVault %s \n Exception: %s", profileName, e.message)
            return false
        }
    }

    fun saveFingerprintCredentials(): Boolean {
        Logger.appLogger.log("Saving current business profile credentials to linked profile vault when biometric vault is available")
        // The bio vault key and UUID stored in preferences are the credentials used to open
        // FingerprintVault.
        val username: String? = AppPreferences.getString(getDefaultBioVaultKey())
        val password: String? = AppPreferences.getString(getDefaultBioUuidKey())
        val fingerprintVault = VaultManager.getVault(FingerprintVault::class.java)
        if (fingerprintVault.open(username, password)) {
            // Reads use the true-variant keys; any null results are passed to putValue as they
            // are.
            val key = fingerprintVault.getValue(getProfileKey(true))
            val secret = fingerprintVault.getValue(getProfileSecret(true))
            val vaultName = fingerprintVault.getValue(getVaultName(true))
            putValue(getLinkedProfileKey(), key)
            putValue(getLinkedProfileSecret(), secret)
            putValue(getLinkedProfileVaultName(), vaultName)
            return true
        } else {
            Logger.appLogger.warn("Fingerprint vault is not open so cannot save business profile credentials to Linked Profile Vault")
        }
        return false
    }

    fun saveTraditionalCredentials(): Boolean {
        Logger.appLogger.log("Saving current business profile credentials to linked profile vault when traditional vault is available")
        val traditionalCurrentVault = VaultManager.getVault(TraditionalVault2::class.java)
        if (traditionalCurrentVault.isOpen()) {
            val key = traditionalCurrentVault.getValue(getProfileKey(true))
            val secret = traditionalCurrentVault.getValue(getProfileSecret(true))
            putValue(getLinkedProfileKey(), key)
            putValue(getLinkedProfileSecret(), secret)
            // The linked vault name comes from TraditionalVault2's getVaultName, whereas the
            // fingerprint path reads the name from the store.
            putValue(getLinkedProfileVaultName(), traditionalCurrentVault.getVaultName())
            return true
        } else {
            Logger.appLogger.log("TraditionalVault Not Open and cannot save credentials to Linked Profile Vault")
            return false
        }
    }

}
