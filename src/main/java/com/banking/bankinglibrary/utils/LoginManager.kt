/*
 * Handles login-time credential work: it builds AuthTokenInfoObj request objects, checks and
 * stores credentials in vaults taken from VaultManager, and supplies helpers for the login screen.
 * Vault ids come from getOrCreateUuid, which reads "userLoginPreference" from the user's
 * KeyValueParser store or generates a new UUID. saveLoginPreference writes that id back with the
 * salt, so later calls for the same user reuse it. Many methods read and write SessionState and
 * Prefs, so their results depend on what earlier calls stored there. buildAuthTokenInfo calls
 * getConsumerKey, which calls isUserAuthenticated, which opens a vault.
 */
package com.banking.bankinglibrary.utils

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.banking.bankinglibrary.R
import app.analytics.AnalyticsTracker
import app.auth.keys.FingerprintLoginManager
import app.auth.keys.PreferenceKeys
import app.auth.keys.getDefaultProfileSecret
import app.auth.keys.getSaveUsernameKey
import app.auth.keys.getDefaultUsernameKey
import app.login.TraditionalVault
import app.login.TraditionalVault2
import app.login.VaultManager
import app.login.VaultUtils
import app.session.SessionState
import com.banking.bankinglibrary.model.JSON.LocalizationLabel
import com.banking.bankinglibrary.model.request.beans.AuthTokenInfoObj
import text.TextHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import logging.Logger

object LoginManager {

    /**
     * Records the username and the AesCrypto-encrypted password in SessionState. It then makes
     * sure currentScreen has a value and passes that value to AnalyticsTracker as the session id
     * before building the token.
     */
    @JvmStatic
    fun buildAuthTokenInfo(
        appContext: Context?,
        intent: Intent?,
        username: String?,
        password: String?
    ): AuthTokenInfoObj {
        val userDeviceId = username
        val userTransactionId = AesCrypto.encryptWithDefaultKey(password)

        SessionState.getInstance().lastUserId = userDeviceId
        SessionState.getInstance().lastTransactionId = userTransactionId
        if (TextUtils.isEmpty(
                SessionState.getInstance().currentScreen
            )
        ) {
            // A UUID is generated only when the field is empty, so an existing value is kept
            // across calls.
            val screenToken = Utils.generateUuid()
            SessionState.getInstance().currentScreen = screenToken
        }
        AnalyticsTracker.setSessionId(SessionState.getInstance().currentScreen)
        // VaultManager is initialized with the context before the vault is requested.
        VaultManager.initialize(appContext)
        val vaultStore =
            VaultManager.getVault(
                TraditionalVault2::class.java
            )

        val authTokenInfoObj = AuthTokenInfoObj()
        authTokenInfoObj.setUserName(AesCrypto.decryptWithDefaultKey(userDeviceId))
        authTokenInfoObj.setPassword(password)
        // Returns null when the context, intent, username, password or vault is null.
        val consumerKey =
            getConsumerKey(appContext, intent, userDeviceId, password, vaultStore)
        Logger.appLogger.log("Authentication Token consumerKey present: ${!consumerKey.isNullOrEmpty()}")
        // A null or empty consumer key leaves the token without one.
        if (consumerKey != null && consumerKey.isNotEmpty()) {
            authTokenInfoObj.setConsumerKey(consumerKey)
        }
        return authTokenInfoObj
    }

    /**
     * Stores the username and encrypted password under other SessionState fields. It fills the
     * last error message with a UUID only when that field is empty and sets the vault username.
     * The returned token never carries a consumer key.
     */
    @JvmStatic
     fun buildProfileAuthToken(
        username: String?,
        password: String?
    ): AuthTokenInfoObj? {
        Logger.appLogger.log("Getting the authenticating Profile auth token.")
        SessionState.getInstance().setDataRequestId(username)
        SessionState.getInstance().setPendingNumber(AesCrypto.encryptWithDefaultKey(password))
        if (TextUtils.isEmpty(SessionState.getInstance().getLastErrorMessage()))
            SessionState.getInstance().setLastErrorMessage(Utils.generateUuid())
        val vault: TraditionalVault =
            VaultManager.getVault(
                TraditionalVault::class.java
            )
        vault.setVaultUsername(AesCrypto.decryptWithDefaultKey(username))

        val authTokenInfoObj = AuthTokenInfoObj()
        authTokenInfoObj.setUserName(AesCrypto.decryptWithDefaultKey(username))
        authTokenInfoObj.setPassword(password)
        return authTokenInfoObj
    }

    /**
     * Returns true only when both arguments are non-null, a salt exists, the vault exists and
     * opens with the hashed password and id, and both the profile secret and the consumer key are
     * non-empty. On true the vault is left open.
     */
    @JvmStatic
     fun isUserAuthenticated(
        username: String?,
        password: String?
    ): Boolean {
        Logger.appLogger.log("Checking if user is already authenticated/vault is already present or not.")
        if (username != null && password != null) {
            val vaultId: String? = getOrCreateUuid(username)
            val vaultSalt: String = VaultUtils.getSalt2(username)
            // A missing salt returns false before any vault is touched.
            if (TextUtils.isEmpty(vaultSalt)) {
                return false
            }
            val vaultKey: String = VaultUtils.hashPassword(password, vaultSalt)
            val vaultStore: TraditionalVault2 =
                VaultManager.getVault(
                    TraditionalVault2::class.java
                )
            vaultStore.vaultName = AesCrypto.decryptWithDefaultKey(username)
            if (vaultStore.exists()) {
                Logger.appLogger.log("Vault exists, trying to open the vault")
                vaultStore.open(vaultKey, vaultId)
                if (vaultStore.isOpen()) {
                    Logger.appLogger.log("Vault is open, trying to read the credentials")
                    val transactionId: String? = vaultStore.getValue(
                        getDefaultProfileSecret()
                    )
                    val consumerKey: String? =
                        vaultStore.getValue(PreferenceKeys.getConsumerKeyName())
                    if (!TextUtils.isEmpty(consumerKey) && !TextUtils.isEmpty(transactionId)) {
                        Logger.appLogger.log("Credentials found, returning true")
                        return true
                    }
                }
                // Reached whenever the vault exists but the credentials were not confirmed,
                // including when the open call failed.
                vaultStore.closeVault()
            }
        }
        return false
    }

    /**
     * Saves the URL in Prefs before loading, then preloads the image into Glide's cache without a
     * view target. Both listener callbacks return false, so Glide continues its default handling,
     * and a failure is only logged.
     */
    @JvmStatic
     fun loadLoginImage(url: String?) {
        Prefs.putString("KEY_LOGIN_IMAGE_CURRENT_URL", url)
        Glide.with(Utils.getAppContext()).load(url).listener(object :
            RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                Logger.appLogger.log("Failed to load the url - %s", url)
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }
        }).preload()
    }

    /**
     * Opens or creates the user's vault, then records the vault id and salt for later logins. It
     * returns false when the salt is missing, when vault creation fails twice or when the vault
     * cannot be opened.
     */
    @JvmStatic
     fun saveLoginPreference(
        intent: Intent,
        username: String?,
        pwd: String?
    ): Boolean {
        Logger.appLogger.log("Credentials are authenticated successfully, saving login preference in the vault.")
        var vaultId = getOrCreateUuid(username)
        val vaultSalt = VaultUtils.getSalt2(username)
        if (TextUtils.isEmpty(vaultSalt)) {
            return false
        }

        // With the loaded flag set, the older vault type is used; otherwise TraditionalVault2 is
        // used.
        val vaultStore = if (SessionState.getInstance().getLoadedFlag()) {
            VaultManager.getVault(
                TraditionalVault::class.java
            )
        } else {
            VaultManager.getVault(
                TraditionalVault2::class.java
            )
        }

        val vaultKey = VaultUtils.hashPassword(pwd, vaultSalt)
        //Then either create or open the secure vault
        Logger.appLogger.log("Trying to open the secure vault.")
        if (vaultStore.exists() && !vaultStore.isOpen()) {
            // If the existing vault cannot be opened, delete it so that it is created again below
            if (!vaultStore.open(vaultKey, vaultId)) {
                Logger.appLogger.log("Unable to open the existing secure vault so deleting existing secure vault.")
                vaultStore.delete()
            }
        }

        if (!vaultStore.exists()) {
            Logger.appLogger.log("Vault not existing so creating new one.")
            if (!vaultStore.create(username, vaultKey, vaultId)) {
                // Try one more time with new vault id if we failed in first attempt
                Logger.appLogger.log("Unable to create vault in first attempt, will give a second try with new UUID")
                // resetVault clears the user's stored entries before getOrCreateUuid is asked for
                // an id again.
                resetVault(intent, username)
                vaultId = getOrCreateUuid(username)
                if (!vaultStore.create(username, vaultKey, vaultId)) {
                    Logger.appLogger.log("Unable to create vault in second attempt!!")
                    resetVault(intent, username)
                    return false
                }
            }
        }

        // A vault that still cannot be opened removes the user's id extra from the intent.
        if (!vaultStore.isOpen() && !vaultStore.open(vaultKey, vaultId)) {
            intent.removeExtra(getUserIdKey(username))
            return false
        }

        // This branch runs only when the loaded flag is false, and in that case the vault came
        // from TraditionalVault2, so the cast below matches.
        if ((!(SessionState.getInstance().getLoadedFlag() || SessionState.getInstance()
                .getPendingFlag()) && vaultStore.exists()
                    && vaultStore.isOpen())
        ) {
                Logger.appLogger.log("Vault exists and is open and trying to update the linked profile credentials.")
                val biometricManager = FingerprintLoginManager.getInstance()
                biometricManager.validateStoredCredentials(vaultStore as TraditionalVault2)
        }

        // Persisting the id and salt lets getOrCreateUuid and later opens for this user reuse the
        // same values.
        val preferenceStore = KeyValueParser(username)
        preferenceStore.putString("userLoginPreference", vaultId)
        preferenceStore.putString("salt_for_hash", vaultSalt)
        // The preference follows isTinEnabled only when neither the loaded nor the pending flag is
        // set; otherwise it is false.
        if (!SessionState.getInstance().getLoadedFlag() && !SessionState.getInstance()
                .getPendingFlag()
        ) {
            Prefs.putBoolean("lastLoginTypeWasBma", SessionState.getInstance().isTinEnabled())
        } else {
            Prefs.putBoolean("lastLoginTypeWasBma", false)
        }

        return true
    }

    /**
     * Removes the user's id extra from the intent and clears the user's KeyValueParser store.
     */
    fun resetVault(intent: Intent, username: String?) {
        intent.removeExtra(getUserIdKey(username))
        KeyValueParser(username).clear()
    }

    /**
     * Returns null when any argument is null. For an authenticated user, when shouldClearKeys is
     * set, the key is read from the given vault; otherwise it comes from
     * getConsumerKeyFromOldVault2, and an empty result becomes null.
     */
    fun getConsumerKey(
        context: Context?,
        intent: Intent?,
        username: String?,
        password: String?,
        vault: TraditionalVault2?
    ): String? {
        Logger.appLogger.log("getting the ConsumerKey for authentication.")
        if (context == null || intent == null || username == null || password == null || vault == null) {
            return null
        }

        if (isUserAuthenticated(username, password) && SessionState.getInstance()
                .shouldClearKeys()
        ) {
            return vault.getValue(PreferenceKeys.getConsumerKeyName())
        }

        val consumerKey = vault.getConsumerKeyFromOldVault2(
            username,
            getOrCreateUuid(username)
        )
        return if (consumerKey.isNullOrEmpty()) null else consumerKey
    }


    /**
     * The same username always gives the same key, which lets saveLoginPreference and resetVault
     * remove the same intent extra.
     */
    fun getUserIdKey(username: String?): String {
        return "KEY_USER_ID" + VaultUtils.sha256Hex(username)
    }

    /**
     * Uses the label for the supported locale when one exists; with a null label object or a null
     * locale string it falls back to the resource string.
     */
    fun getLocalizedString(
        defaultResId: Int,
        localizationLabel: LocalizationLabel?
    ): String {
        var label: String? = null
        if (localizationLabel != null) {
            label = localizationLabel.getStringForLocale(Utils.getSupportedLocale())
        }
        if (label == null) {
            label = Utils.getResourceString(defaultResId)
        }
        return label
    }

    class DepositInsuranceInfo(val displayText: String, val accessibilityText: String) {
        fun isDisplayTextEmpty(): Boolean = TextUtils.isEmpty(displayText)
    }

    /**
     * Parses the comma-separated resource list of insurance systems. Display text adds each known
     * system's text followed by a space. Accessibility text joins the pieces with no separator.
     * Matching ignores case, unknown names are skipped, and a repeated name is added twice.
     */
    fun getDepositInsuranceInfo(): DepositInsuranceInfo {
        val currentTagToDisplay = Utils.getResourceString(R.string.deposit_insurance_systems)
        val systems = currentTagToDisplay.trim { it <= ' ' }.split(",").let {
            if (it.isNotEmpty()) {
                // Drops trailing empty entries. For example, "NCUA,EHL,," splits into four
                // entries, the last non-empty index is 1, and two entries are kept. An empty
                // resource splits to one empty entry, which gives index -1 and an empty list.
                val index = it.indexOfLast { item -> item.isNotEmpty() }
                it.take(index + 1)
            } else emptyList()
        }.toTypedArray()
        val customText = Utils.getResourceString(R.string.deposit_insurance_systems_custom)
            .trim { it <= ' ' }
        var displayText = ""
        var accessibilityText = ""
        if (systems.isNotEmpty()) {
            for (system in systems) {
                val cleanSystem = system.trim { it <= ' ' }
                if (!TextUtils.isEmpty(cleanSystem)) {
                    if (cleanSystem.equals("NCUA", ignoreCase = true)) {
                        displayText += Utils.getResourceString(R.string.deposit_insurance_systems_text_NCUA) + " "
                        accessibilityText += Utils.getResourceString(R.string.deposit_insurance_systems_accessiblity_text_NCUA)
                    }
                    if (cleanSystem.equals("EHL", ignoreCase = true)) {
                        val ncuaText = Utils.getResourceString(R.string.deposit_insurance_systems_text_EHL)
                        displayText += "$ncuaText "
                        accessibilityText += Utils.getResourceString(R.string.deposit_insurance_systems_text_EHL)
                    }
                    if (cleanSystem.equals("EHO", ignoreCase = true)) {
                        val ncuaText = Utils.getResourceString(R.string.deposit_insurance_systems_text_EHO)
                        displayText += "$ncuaText "
                        accessibilityText += Utils.getResourceString(R.string.deposit_insurance_systems_text_EHO)
                    }
                    if (cleanSystem.equals("CUSTOM", ignoreCase = true)) {
                        // Custom text is used only when it is longer than one character after
                        // trimming.
                        if (customText.length > 1) {
                            displayText += customText
                            accessibilityText += customText
                        }
                    }
                }
            }
        }
        return DepositInsuranceInfo(displayText, accessibilityText)
    }

    /**
     * Returns null for a null username. A generated UUID is not saved here, so repeated calls made
     * before saveLoginPreference can return different ids.
     */
    fun getOrCreateUuid(username: String?): String? {
        var vaultId: String? = null
        if (username != null) {
            if (KeyValueParser.hasStoredEntries(username)) {
                vaultId = KeyValueParser(username).getString("userLoginPreference")
            }
            if (Utils.isBlank(vaultId)) {
                vaultId = Utils.generateUuid()
            }
        }
        Logger.appLogger.log("UUID: $vaultId")
        return vaultId
    }

    /**
     * True only when saving usernames is enabled, the decrypted saved name has text and differs
     * from the current one (case-sensitive, with null counting as different), and the remember-me
     * key exists in Prefs.
     */
    fun shouldSwitchUser(currentUserName: String?): Boolean {
        val saveUsername: Boolean
        val savedUsername: String?

        saveUsername = Prefs.getBooleanOrDefault(
            getSaveUsernameKey(),
            false
        )
        savedUsername = AesCrypto.decryptStoredValue(
            getDefaultUsernameKey()
        )

        return (saveUsername
                && TextHelper.hasText(savedUsername)
                && savedUsername != currentUserName
                && Prefs.contains(
            PreferenceKeys.rememberMeKey()
        ))
    }
}
