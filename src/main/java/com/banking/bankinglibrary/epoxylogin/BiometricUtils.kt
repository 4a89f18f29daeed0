package com.banking.bankinglibrary.epoxylogin

import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import androidx.biometric.BiometricFragment
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.biometric.d_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.p_2
import biometric.BiometricAuthenticationCallback
import biometric.BiometricAuthenticationListener
import biometric.BiometricLoginFragment
import c0.b_2
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration
import com.banking.bankinglibrary.model.datacontainer.authentication.APXAuthentication
import com.banking.bankinglibrary.utils.Utils
import device.DeviceSupport
import com.banking.bankinglibrary.utils.Prefs
import login.PasswordLoginFragment
import prefs.LoginPreferences
import java.util.Locale
import java.util.concurrent.Executor

/**
 * Every availability check here asks only about BIOMETRIC_STRONG, so weak-class sensors count as
 * unavailable.
 */
internal object BiometricUtils {
    var enabled = false

    /**
     * Checks the device for biometric availability.
     *
     * @param context the Context
     * @return true if strong biometric authentication is available, false otherwise
     */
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

    /**
     * Returns the unlock label for the biometric type.   Depending upon what is returned from getAuthenticatorStatus
     * we can determine if the biometric information is enrolled
     *
     * @param context the Context
     * @return unlock label
     */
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
    fun isFaceIdAvailable(context: Context): Boolean {
        return getBiometricType(context) == BiometricType.BiometricFaceID
    }

    /**
     * Display the biometric prompt dialog
     */
    fun showBiometricPrompt(
        context: Context,
        listener: BiometricAuthenticationListener,
        fragment: Fragment,
        callback: BiometricPrompt.c_2?
    ) {
        BiometricManager.from(context)
        if (isBiometricAvailable(context)) {
            bindSensor(context, listener, fragment, callback)
        } else {
            // No prompt is shown when strong biometrics are unavailable. Only this message is
            // reported.
            rm.a_2.a.a("Could not authenticate.")
        }
    }

    /**
     * Configure and bind the biometrics sensor to the activity/listener
     */
    private fun bindSensor(
        context: Context,
        listener: BiometricAuthenticationListener,
        fragment: Fragment,
        callback: BiometricPrompt.c_2?
    ) {
        // Before API 28, the executor wraps a Handler on the context's main looper.
        val executor: Executor =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) b_2.g_2.a(
                context
            ) else k0.f_2(Handler(context.mainLooper))
        val biometricPrompt = BiometricPrompt(
            fragment, executor,
            BiometricAuthenticationCallback(listener)
        )
        val biometricType = getBiometricType(context)
        val hint: String
        // Login screens use the login title. On epoxy login, a non-empty configured label for the
        // default locale replaces it. Other screens use an enrollment title chosen by biometric
        // type.
        hint = if (fragment is BiometricLoginFragment || fragment is PasswordLoginFragment) {
            var hintString: String? = fragment.resources.getString(R.string.fingerprint_dialog_login_title)
            if (Utils.isEpoxyLogin()) {
                val currentConfig = p_2.k(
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
        if (!d_2.b(0)) {
            throw IllegalArgumentException("Authenticator combination is unsupported on API ${Build.VERSION.SDK_INT}: 0")
        }
        if (TextUtils.isEmpty(negativeButtonText)) {
            throw IllegalArgumentException("Negative text must be set and non-empty.")
        }
        val promptInfo = BiometricPrompt.d_2(hint, negativeButtonText, false)
        if ((15 and 255) == 255) {
            throw IllegalArgumentException("Crypto-based authentication is not supported for Class 2 (Weak) biometrics.")
        }
        if (Build.VERSION.SDK_INT < 30 && d_2.a(15)) {
            throw IllegalArgumentException("Crypto-based authentication is not supported for device credential prior to API 30.")
        }
        val clientFragmentManager = biometricPrompt.a
        // Nothing is shown when the prompt has no fragment manager or when O() reports true.
        if (clientFragmentManager != null && !clientFragmentManager.O()) {
            val fragmentManager = biometricPrompt.a
            // Looks up an existing BiometricFragment by tag, so repeated calls reuse it instead of
            // adding a second one.
            var biometricFragment =
                fragmentManager.C("androidx.biometric.BiometricFragment") as BiometricFragment?
            if (biometricFragment == null) {
                biometricFragment = BiometricFragment()
                val transaction = androidx.fragment.app.a_2(fragmentManager)
                // The tag must match the lookup string above, or later calls will not find this
                // fragment.
                transaction.e(0, biometricFragment, "androidx.biometric.BiometricFragment", 1)
                transaction.h()
                // These run after commit and before biometricFragment.activity is read below.
                fragmentManager.x(true)
                fragmentManager.D()
            }
            val activity = biometricFragment.activity
            // Without an attached activity, the prompt info is never stored and nothing is shown.
            if (activity != null) {
                val viewModel = biometricFragment.e
                // Prompt info and callback go on the view model before any branch below shows or
                // schedules the prompt.
                viewModel.k = promptInfo
                viewModel.l = callback
                if (biometricFragment.V0()) {
                    biometricFragment.e.p =
                        biometricFragment.getString(androidx.biometric.R.string.confirm_device_credential_password)
                } else {
                    biometricFragment.e.p = null
                }
                // When V0() holds and weak biometrics cannot authenticate, s is set and X0() runs
                // instead of the normal show path.
                if (biometricFragment.V0() &&
                    BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_SUCCESS
                ) {
                    biometricFragment.e.s = true
                    biometricFragment.X0()
                } else if (biometricFragment.e.u) {
                    // When u is set, showing is deferred by posting a runnable with a 600 ms
                    // delay.
                    biometricFragment.a.postDelayed(BiometricFragment.g_2(biometricFragment), 600L)
                } else {
                    biometricFragment.c1()
                }
            }
        }
    }

    /**
     * Check if the fingerprint login is enabled for exactly one of the two login modes and if the device is
     * biometrically capable
     *
     * @return true if its enabled and available to use
     */
    fun isFingerprintLoginEnabled(context: Context): Boolean {
        // The flag must equal "fingerprint_login" exactly. A missing value (null) counts as not
        // enabled.
        val biometricLoginMaybeEnabled = "fingerprint_login" == Prefs.getString(
            LoginPreferences.getLoginModeKey(false),
            null
        )
        val backgroundLoginMaybeEnabled = "fingerprint_login" == Prefs.getString(
            LoginPreferences.getLoginModeKey(true),
            null
        )
        // Uses xor, so it is true only when exactly one mode is set. Both set, or neither, gives
        // false.
        return isBiometricAvailable(context) && (backgroundLoginMaybeEnabled xor biometricLoginMaybeEnabled)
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
            (Utils.isEpoxyLogin() || DeviceSupport.getInstance().usesFingerprint())
    }

    /**
     * Simple enumeration to define the type of biometrics being used on the device
     */
    enum class BiometricType {
        BiometricFaceID, BiometricFingerprint, NoBiometrics
    }
}
