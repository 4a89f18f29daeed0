package com.banking.bankinglibrary.epoxylogin

import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.core.os.ExecutorCompat
import biometric.BiometricAuthenticationCallback
import biometric.BiometricAuthenticationListener
import androidx.core.content.ContextCompat
import com.banking.bankinglibrary.activities.fragment.LoginFragment
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration
import com.banking.bankinglibrary.model.datacontainer.authentication.APXAuthentication
import com.banking.bankinglibrary.utils.Utils
import device.DeviceSupport
import com.banking.bankinglibrary.utils.Prefs
import android.app.AlertDialog
import app.auth.keys.FingerprintLoginManager
import app.auth.keys.KeyInvalidationState
import app.auth.keys.PreferenceKeys
import app.session.SessionState
import com.banking.bankinglibrary.utils.SecurePreferenceUtils
import app.auth.keys.getDefaultAlternateCredentialKey
import app.auth.keys.getDefaultBioUuidKey
import app.auth.keys.getDefaultBioVaultKey
import app.auth.keys.getPreferredLoginKey
import app.login.FingerprintVault
import app.login.VaultManager
import config.ConfigLoader
import logging.Logger
import java.util.Locale
import java.util.concurrent.Executor

/**
 * Every availability check here asks only about BIOMETRIC_STRONG, so weak-class sensors count as
 * unavailable.
 */
internal object BiometricUtils {
    var enabled = false
    var isLastLoginSuccess = false
    const val enrolledState = "enrolled"

    /** The user name of the sign-in in progress. */
    var currentUsername: String? = null

    /**
     * Keeps the user name, encrypted, as the saved user of the current customer type and marks that
     * user as saved.
     */
    @JvmStatic
    fun saveUsername(username: String?) {
        SecurePreferenceUtils.putStringForKey(PreferenceKeys.savedUsernameKey(), username)
        Prefs.putBoolean(PreferenceKeys.userSavedKey(SessionState.getInstance().isTinEnabled()), true)
    }

    /**
     * Checks the device for biometric availability.
     *
     * @param context the Context
     * @return true if strong biometric authentication is available, false otherwise
     */
    @JvmStatic
    fun isBiometricAvailable(context: Context): Boolean {
        val biometricManager = BiometricManager.from(context)
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * Checks the type of biometric present on the device.
     *
     * @param context the Context
     * @return the biometric type to be used
     */
    @JvmStatic
    fun getBiometricType(context: Context): BiometricType {
        if (DeviceSupport.getInstance().supportsBiometrics()) {
            when {
                // Fingerprint wins whenever the device reports fingerprint use. Any other ready
                // strong biometric is treated as face.
                DeviceSupport.getInstance().supportsBiometrics() && DeviceSupport.getInstance().usesFingerprint() && isBiometricAvailable(
                    context
                ) -> return BiometricType.BiometricFingerprint
                isBiometricAvailable(context) -> return BiometricType.BiometricFaceID
            }
        }
        // Reached when the device lacks biometric support, or when no strong biometric is ready,
        // for example when none is enrolled.
        return BiometricType.NoBiometrics
    }

    /**
     * Checks the biometric status present on the device.
     *
     * @param context the Context
     * @return the biometric status to be used
     */
    fun getAuthenticatorStatus(context: Context): Int {
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
    }

    /** True when the device has a strong biometric sensor but no fingerprint or face is enrolled yet. */
    fun isBiometricNotEnrolled(context: Context): Boolean =
        getAuthenticatorStatus(context) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED

    /**
     * Returns the unlock label for the biometric type.   Depending upon what is returned from getAuthenticatorStatus
     * we can determine if the biometric information is enrolled
     *
     * @param context the Context
     * @return unlock label
     */
    @JvmStatic
    fun getUnlockLabel(context: Context): String {
        // Any status other than success, such as none enrolled, still gets a label chosen from
        // device support, so the label never ends up empty here.
        return if (getAuthenticatorStatus(context) == BiometricManager.BIOMETRIC_SUCCESS) {
            getBiometricTypeLabel(context)
        } else {
            if (DeviceSupport.getInstance().usesFingerprint()) {
                "Fingerprint Unlock"
            } else {
                "Face Unlock"
            }
        }
    }

    /**
     * Get the label needed for the type of login used
     */
    fun getBiometricTypeLabel(context: Context): String {
        // Returns an empty string when no strong biometric is ready.
        return when (getBiometricType(context)) {
            BiometricType.BiometricFingerprint -> "Fingerprint Unlock"
            BiometricType.BiometricFaceID -> "Face Unlock"
            else -> ""
        }
    }

    /**
     * Return the alternate credential type available on the device
     *
     */
    fun getAlternateCredentialType(context: Context): APXAuthentication.AlternateCredentialType {
        // Every result other than face, including no biometrics at all, maps to fingerprint.
        return if (isFaceIdAvailable(context)) {
            APXAuthentication.AlternateCredentialType.FACE_ID
        } else {
            APXAuthentication.AlternateCredentialType.ANDROID_FINGERPRINT
        }
    }

    /**
     * Checks to see if FaceId is available on this device
     *
     * @param context the context to use
     * @return true if FaceID is available
     */
    @JvmStatic
    fun isFaceIdAvailable(context: Context): Boolean {
        return getBiometricType(context) == BiometricType.BiometricFaceID
    }

    /**
     * Display the biometric prompt dialog
     */
    @JvmStatic
    fun showBiometricPrompt(
        context: Context,
        listener: BiometricAuthenticationListener,
        fragment: Fragment,
        callback: BiometricPrompt.CryptoObject?
    ) {
        BiometricManager.from(context)
        if (isBiometricAvailable(context)) {
            bindSensor(context, listener, fragment, callback)
        } else {
            // No prompt is shown when strong biometrics are unavailable. Only this message is
            // reported.
            Logger.appLogger.log("Could not authenticate.")
        }
    }

    /**
     * Configure and bind the biometrics sensor to the activity/listener
     */
    private fun bindSensor(
        context: Context,
        listener: BiometricAuthenticationListener,
        fragment: Fragment,
        callback: BiometricPrompt.CryptoObject?
    ) {
        // Before API 28, the executor wraps a Handler on the context's main looper.
        val executor: Executor =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ContextCompat.getMainExecutor(
                context
            ) else ExecutorCompat.create(Handler(context.mainLooper))
        val biometricPrompt = BiometricPrompt(
            fragment, executor,
            BiometricAuthenticationCallback(listener)
        )
        val biometricType = getBiometricType(context)
        val hint: String
        // Login screens use the login title. On epoxy login, a non-empty configured label for the
        // default locale replaces it. Other screens use an enrollment title chosen by biometric
        // type.
        hint = if (fragment is FingerprintLoginFragment || fragment is LoginFragment) {
            var hintString: String? = fragment.resources.getString(R.string.fingerprint_dialog_login_title)
            if (Utils.isModernLoginUiEnabled()) {
                val currentConfig = ConfigLoader.get(
                    LoginPageConfiguration::class.java
                ) as LoginPageConfiguration?
                val localizedLabel = currentConfig?.loginButtonLabelsMap
                    ?.getStringForLocale(Locale.getDefault())
                if (!Utils.isNullOrEmpty(localizedLabel)) {
                    hintString = localizedLabel
                }
            }
            hintString.toString()
        } else {
            if (biometricType == BiometricType.BiometricFingerprint) {
                Utils.getString(R.string.fingerprint_enroll_prompt_title)
            } else {
                Utils.getString(R.string.faceid_enroll_prompt_title)
            }
        }
        val negativeButtonText = Utils.getString(R.string.biometrics_prompt_negative_button)
        // Validate the prompt info, then show it through the BiometricFragment
        if (TextUtils.isEmpty(hint)) {
            throw IllegalArgumentException("Title must be set and non-empty.")
        }
        val promptInfo = BiometricPrompt.PromptInfo.Builder().setTitle(hint)
            .setNegativeButtonText(negativeButtonText).setConfirmationRequired(false).build()
        if (callback != null) biometricPrompt.authenticate(promptInfo, callback) else biometricPrompt.authenticate(promptInfo)
    }

    /**
     * Whether the FI lets users sign in with a keyboard that is not part of the system.
     */
    @JvmStatic
    fun isCustomKeyboardAllowed(context: Context): Boolean = context.resources.getBoolean(R.bool.allow_custom_keyboard)

    /**
     * Records the biometric sign-in state; an enrolment clears a pending key invalidation.
     */
    @JvmStatic
    fun updateState(state: String) {
        Prefs.putString("biometric_state", state)
        if (state == enrolledState) {
            KeyInvalidationState.getInstance().setNewEnrollmentRequired(false)
        }
    }

    /**
     * True once the fingerprint key was invalidated by a change of the device's biometrics and the
     * user can enrol again.
     */
    @JvmStatic
    fun shouldResetEnrollment(): Boolean = KeyInvalidationState.getInstance().isNewEnrollmentRequired()

    /**
     * Asks whether to turn on biometric sign-in; the answer goes to the callback.
     */
    @JvmStatic
    fun showEnablePrompt(context: Context, callback: FingerprintLoginManager.ConfirmCallback) {
        AlertDialog.Builder(context)
            .setTitle(getUnlockLabel(context))
            .setMessage(R.string.fingerprint_enable_settings_message)
            .setPositiveButton(R.string.fingerprint_prompt_dialog_positive_btn_text) { _, _ -> callback.onConfirm(true) }
            .setNegativeButton(R.string.biometrics_prompt_negative_button) { _, _ -> callback.onConfirm(false) }
            .show()
    }

    /**
     * The alternate credential kept in the fingerprint vault, or null when the vault does not open.
     */
    @JvmStatic
    fun getAlternateCredentialValue(): String? {
        val vault = VaultManager.getVault(FingerprintVault::class.java)
        return if (vault.isOpen() || vault.open(Prefs.getString(getDefaultBioVaultKey()), Prefs.getString(getDefaultBioUuidKey())))
            vault.getValue(getDefaultAlternateCredentialKey()) else null
    }

    /**
     * Check if the fingerprint login is enabled for at least one of the two login modes and if the device is
     * biometrically capable
     *
     * @return true if its enabled and available to use
     */
    fun isFingerprintLoginEnabled(context: Context): Boolean {
        // The flag must equal "fingerprint_login" exactly. A missing value (null) counts as not
        // enabled.
        val biometricLoginMaybeEnabled = "fingerprint_login" == Prefs.getStringOrDefault(
            getPreferredLoginKey(false),
            null
        )
        val backgroundLoginMaybeEnabled = "fingerprint_login" == Prefs.getStringOrDefault(
            getPreferredLoginKey(true),
            null
        )
        // True when either mode is set, or both. Neither set gives false.
        return isBiometricAvailable(context) && (backgroundLoginMaybeEnabled || biometricLoginMaybeEnabled)
    }

    /**
     * Method to determine if BiometricLogin is supported on this device.  Biometrics must be available or
     * not yet enrolled, and the device must support biometrics.
     *
     * @param context
     * @return
     */
    fun isBiometricLoginSupported(context: Context): Boolean {
        BiometricManager.from(context)
        // Not yet enrolled counts as supported, along with ready.
        val biometricAvailable =
            (getAuthenticatorStatus(context) == BiometricManager.BIOMETRIC_SUCCESS || getAuthenticatorStatus(context) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
        // Outside epoxy login, only devices that use fingerprint qualify.
        return biometricAvailable && DeviceSupport.getInstance().supportsBiometrics() &&
            (Utils.isModernLoginUiEnabled() || DeviceSupport.getInstance().usesFingerprint())
    }

    /**
     * Simple enumeration to define the type of biometrics being used on the device
     */
    enum class BiometricType {
        BiometricFaceID, BiometricFingerprint, NoBiometrics
    }
}
