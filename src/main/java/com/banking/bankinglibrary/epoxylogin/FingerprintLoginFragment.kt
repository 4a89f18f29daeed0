/*
 * Drives biometric sign-in on the login screen. onResume shows a face or fingerprint button
 * according to BiometricUtils and may start FingerprintLoginManager's flow at once, and tapping
 * the button starts that flow again. A VERIFICATION_SUCCESS result goes to loginWithDecryptedKey,
 * which opens FingerprintVault with values stored in Prefs, copies the alternate credential into a
 * field and starts CallSignHelper with this fragment as listener. performLogin sends that field in
 * an AuthTokenAlternateInfoObj. The server's answers are then routed by onServiceSuccess,
 * onMessage and onMessageReceived to a client-credential request, the parent class or an error
 * dialog. The modern-UI flag checked in onCreateView decides which of the two bindings every later
 * method touches.
 */
package com.banking.bankinglibrary.epoxylogin

import app.analytics.AnalyticsTracker
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.LoginFlowFragment
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.callsign.CallSignHelper
import com.banking.bankinglibrary.fingerprint.FingerPrintState
import com.banking.bankinglibrary.model.request.beans.AuthTokenAlternateInfoObj
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj
import com.banking.bankinglibrary.utils.AesCrypto
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import app.binding.BiometricLoginBinding
import app.auth.keys.FingerPrintEvent
import app.auth.keys.FingerprintLoginManager
import app.auth.keys.KeyInvalidationState
import app.auth.keys.resolveAlternateCredentialKey
import app.auth.keys.resolveBioUuidKey
import app.auth.keys.resolveBioVaultKey
import app.auth.keys.resolvePreferredLoginKey
import app.auth.keys.resolveUsernameKey
import logging.Logger
import app.session.SessionState
import app.branding.theme.BrandingTheme
import app.login.FingerprintVault
import app.login.VaultManager

class FingerprintLoginFragment : LoginFlowFragment(), View.OnClickListener,
    FingerprintLoginManager.ResultListener, CallSignHelper.ActionListener {

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; any other id falls through to
     * the parent class.
     */
    private val errorDialogId = 9002
    private val removeFingerprintDialogId = 9003
    /**
     * Filled from the vault by loginWithDecryptedKey and read by performLogin. Until the vault is
     * opened it stays empty, so an earlier performLogin would send an empty value.
     */
    private var alternateCredential: String = ""

    private var _loginBinding: BiometricLoginBinding? = null
    /**
     * Non-null only after onCreateView inflates the classic layout. Reading it while the modern UI
     * flag is set, or before inflation, throws NullPointerException.
     */
    private val loginBinding get() = _loginBinding!!
    private var _muiLoginBinding: BiometricLoginBinding? = null
    /**
     * Non-null only when onCreateView took the modern UI path.
     */
    private val muiLoginBinding get() = _muiLoginBinding!!
    /**
     * Set only on the modern UI path in onCreateView. The show-button methods read it only on that
     * path; anywhere else it would throw UninitializedPropertyAccessException.
     */
    private lateinit var muiTheme: BrandingTheme

    /**
     * Reassigned on every onResume.
     */
    lateinit var biometricManager: BiometricManager
    /**
     * Called only on the modern UI path, with true when a biometric button is shown and false when
     * it is hidden.
     */
    var biometricButtonListener: BiometricButtonListener? = null

    interface BiometricButtonListener {
        fun onButtonStateChanged(isBiometricButtonEnabled: Boolean)
    }

    /** The login screen's biometric box is told each time the biometric button turns on or off. */
    fun setOnBiometricUpdate(callback: (Boolean) -> Unit) {
        biometricButtonListener = com.banking.bankinglibrary.login.BiometricButtonStateListener(callback)
    }

    override fun performLogin() {
        AnalyticsTracker.setSessionId(SessionState.getInstance().getCurrentScreen())
        // fiId holds the normalized fiid string, type holds the name of the detected biometric
        // type, and value holds the alternate credential taken from the vault.
        val authTokenAlternateInfoObj = AuthTokenAlternateInfoObj().apply {

            fiId = Utils.normalizeDiId(Utils.getStringForId(R.string.fiid))
            type = BiometricUtils.getBiometricType(requireContext()).name
            value = alternateCredential
        }

        // When the credential equals the demo credential resource and the override flag is not yet
        // set, the flag takes the result of parseHttpSimDemoConfig before the request starts. That
        // flag later changes how onMessage handles a no-MFA error.
        if (!Utils.overrideFlag && Utils.getStringForId(R.string.demo_user_alternate_credential) == alternateCredential) {
            Utils.setOverrideFlag(Utils.parseHttpSimDemoConfig())
        }

        super.startLoadingRequest(authTokenAlternateInfoObj)
    }

    override fun onCreateDialog(id: Int): Dialog? {

        if (id == errorDialogId) {
            return createFingerprintErrorDialog()
        } else if (id == removeFingerprintDialogId) {
            return createRemoveFingerprintDialog()
        }

        return super.onCreateDialog(id)
    }

    /**
     * Builds an error dialog that only the OK button can close, because back and outside taps are
     * disabled. It is shown directly for the key-invalidated case rather than through showDialog.
     */
    private fun createDismissOnlyErrorDialog(message: String): Dialog? {
        val alert = AlertDialog.Builder(
            context
        )

        alert.setTitle(R.string.Dialog_Error_Msg_Title)
            .setMessage(message)

        alert.setPositiveButton(
            R.string.AlertButton_OK
        ) { dialog, _ -> dialog.dismiss() }

        val dialog = alert.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }


    /**
     * Calls onBack first, then reads the error container selected by msg.arg2. With the override
     * flag set, a no-MFA error starts a client-credential request and nothing else happens.
     * Specific error codes show the remove-fingerprint dialog and hide the button. The downtime
     * code, the maintenance code and 25108 go unchanged to the parent handler. Anything else,
     * including a null container, hides the button and shows the generic error dialog.
     */
    override fun onMessage(msg: Message) {
        onBack()
        val last = SessionState.getInstance().getErrorContainer(
            msg.arg2
        )

        if (Utils.overrideFlag && super.isNoMfaError(last)) {
            super.startRequestIf(ClientCredentialInfoObj(), true)

            return
        }


        if (Utils.isSpecificErrorCode(last)) {
            Logger.log("onErrorResponse - CAS Error")
            showDialog(removeFingerprintDialogId)
            hideBiometricButton()
        } else if (last != null && last.getErrorCode() ==
            resources.getString(R.string.api_inaccessible_during_fi_downtime_error)
        ) {
            super.onMessage(msg)
        } else if (last != null && last.getErrorCode() == "25108") {
            super.onMessage(msg)
        } else if (last != null && last.getErrorCode() ==
            resources.getString(R.string.maintenance_message_error_code)
        ) {
            super.onMessage(msg)
        } else {
            Logger.log("onErrorResponse - Generic Error")
            hideBiometricButton()
            showDialog(errorDialogId)
        }
    }

    /**
     * Calls onBack while the dialog is being built. Unlike createDismissOnlyErrorDialog, this
     * dialog can be closed with back or an outside tap. The message embeds the device's unlock
     * label.
     */
    private fun createFingerprintErrorDialog(): Dialog {
        onBack()
        val alert = AlertDialog.Builder(activity)

        alert.setTitle(
            Utils.getStringForId(R.string.fingerprint_authentication_error)
        ).setMessage(
            Utils.getFormattedString(
                R.string.fingerprint_verification_error_message,
                BiometricUtils.getUnlockLabel(requireContext().applicationContext)
            )
        )
            .setPositiveButton(R.string.AlertButton_OK) { dialog, _ ->
                dialog.dismiss()
            }
        val dialog = alert.create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }


    /**
     * Built like the fingerprint error dialog, but the removal message receives the unlock label
     * as both of its format arguments.
     */
    private fun createRemoveFingerprintDialog(): Dialog {
        onBack()
        val alert = AlertDialog.Builder(activity)
        alert.setTitle(
            Utils.getStringForId(R.string.fingerprint_authentication_error)
        ).setMessage(
            Utils.getFormattedString(
                R.string.fingerprint_verification_error_message_remove_fingerprint,
                BiometricUtils.getUnlockLabel(requireContext().applicationContext),
                BiometricUtils.getUnlockLabel(requireContext().applicationContext)
            )
        )
            .setPositiveButton(R.string.AlertButton_OK) { dialog, _ ->
                dialog.dismiss()
            }
        val dialog = alert.create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * On VERIFICATION_SUCCESS a null password becomes an empty string before it reaches
     * loginWithDecryptedKey. AUTHENTICATION_ERROR hides the button only when errorCode is 7, and
     * any other code leaves the screen unchanged. States not listed are ignored.
     */
    override fun onFingerprintResult(status: FingerPrintEvent) {
        when (status.state) {
            FingerPrintState.VERIFICATION_SUCCESS -> {
                loginWithDecryptedKey(status.password ?: "")
            }
            FingerPrintState.AUTHENTICATION_ERROR -> {
                if (status.errorCode == 7) {
                        hideBiometricButton()
                }
            }
            FingerPrintState.AUTHENTICATION_KEY_INVALIDATED -> {
                // The message depends on whether KeyInvalidationState requires a new enrollment.
                // It is written back into the event before the dialog reads it.
                status.statusMessage = if (KeyInvalidationState.getInstance().isNewEnrollmentRequired()) {
                    Utils.getStringForId(
                        R.string.fingerprint_authentication_key_invalidated_new_enroll
                    )
                } else {
                    Utils.getStringForId(
                        R.string.fingerprint_authentication_key_invalidated_none
                    )
                }

                createDismissOnlyErrorDialog(status.statusMessage ?: "")?.show()
                // Removes the stored encrypted alternate credential, so loginWithDecryptedKey no
                // longer finds it. hideBiometricButton removes the same key again.
                Prefs.remove(resolveBioUuidKey())
                hideBiometricButton()

            }
            FingerPrintState.SYSTEM_ERROR -> {
                hideBiometricButton()
                showDialog(errorDialogId)
            }
            else -> {
            }
        }

    }

    /**
     * When the activity intent carries the keyRestartGroup extra, onResume does not start the
     * biometric prompt by itself.
     */
    private fun hasRestartGroupExtra(): Boolean {
        return getActivityIntent().hasExtra(
            "keyRestartGroup"
        )
    }

    override fun startLogin() {
        // Passes this fragment both as the caller and as the ResultListener, so results come back
        // through onFingerprintResult.
        FingerprintLoginManager.getInstance().startLoginFlow(this, requireContext().applicationContext, this)
    }

    override fun onClick(view: View?) {
        startLogin()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only one binding is inflated. Every later method re-reads the same flag to pick a
        // binding, so the flag must give the same answer for the fragment's whole life.
        if (Utils.isModernLoginUiEnabled()) {
            _muiLoginBinding = BiometricLoginBinding.inflate(inflater, container, false)
            muiTheme = MUIBrandingManager.getBrandingTheme(MUIBrandingManager.PreferredTheme.LIGHT)
            return muiLoginBinding.root
        }
        _loginBinding = BiometricLoginBinding.inflate(inflater, container, false)
        return loginBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // CallSignHelper is a shared object started with this fragment as its listener in
        // loginWithDecryptedKey, so it is reset when the fragment is destroyed.
        CallSignHelper.reset()
    }

    override fun onResume() {

        // On every resume the BiometricManager is rebuilt and the button is redrawn for the
        // current biometric type. When the device has no biometrics, the layout is hidden and the
        // stored bio UUID is cleared.
        biometricManager = BiometricManager.from(requireContext().applicationContext)

        val biometricType = BiometricUtils.getBiometricType(requireContext().applicationContext)
        when (biometricType) {
            BiometricUtils.BiometricType.BiometricFaceID -> {
                showFaceIdButton()
            }
            BiometricUtils.BiometricType.BiometricFingerprint -> {
                showFingerprintButton()
            }
            BiometricUtils.BiometricType.NoBiometrics -> {
                if (Utils.isModernLoginUiEnabled()) {
                    muiLoginBinding.contentLayout.visibility = View.GONE
                } else {
                    loginBinding.contentLayout.visibility = View.GONE
                }
                Prefs.remove(resolveBioUuidKey())
            }
        }

        // The prompt starts automatically only when all of these hold: no restart extra is
        // present, a biometric type exists, BiometricUtils reports it available, and the session
        // is not logged in. For example, a face-only device with a logged-in session only shows
        // the button.
        if (!hasRestartGroupExtra() && biometricType != BiometricUtils.BiometricType.NoBiometrics &&
            BiometricUtils.isBiometricAvailable(requireContext().applicationContext) && !SessionState.getInstance().isLoggedIn()
        ) {
            startLogin()
        }

        // When the manager is disabled, the button stays visible but stops reacting to taps. This
        // runs after the show methods, so it removes the click listener they set.
        if (!FingerprintLoginManager.getInstance().isEnabled) {
            if (Utils.isModernLoginUiEnabled()) {
                muiLoginBinding.contentLayout.isEnabled = false
                muiLoginBinding.contentLayout.setOnClickListener(null)
            } else {
                loginBinding.contentLayout.isEnabled = false
                loginBinding.contentLayout.setOnClickListener(null)
            }
        }
        super.onResume()
    }

    /**
     * Marks fingerprint as the preferred login, then opens FingerprintVault with the stored vault
     * key and the encrypted credential from Prefs. If no encrypted credential is stored, the
     * method returns without a dialog. A failed open or an empty credential shows the generic
     * error dialog.
     */
    private fun loginWithDecryptedKey(decryptedKey: String) {
        hideLoading()
        Prefs.putString(resolvePreferredLoginKey(), "fingerprint_login")

        //Get encrypted alternate Credentials from vault
        VaultManager.initialize(requireActivity())
        val vault = VaultManager.getVault(FingerprintVault::class.java)

        val encryptedAlternateCredential = Prefs.getString(resolveBioUuidKey())
        if (!TextUtils.isEmpty(encryptedAlternateCredential)) {
            val vaultOpened = vault.open(
                Prefs.getString(resolveBioVaultKey()),
                encryptedAlternateCredential
            )
            if (vaultOpened) {
                alternateCredential = vault.getValue(resolveAlternateCredentialKey())
                if (!TextUtils.isEmpty(alternateCredential)) {
                    // A fresh UUID becomes the current screen value, which performLogin later
                    // passes to AnalyticsTracker as the session id.
                    SessionState.getInstance().setCurrentScreen(Utils.getUUID())

                    val callSignHelper = CallSignHelper
                    // The key is prepared from the decrypted stored username, or from an empty
                    // string when decryption returns null. userId and timestamp are read from
                    // CallSignHelper after prepareKey and passed back into start together with
                    // this fragment as ActionListener.
                    val encryptKey = callSignHelper.prepareKey(
                        AesCrypto.decryptStoredValue(
                            resolveUsernameKey()
                        ) ?: ""
                    )
                    val userId = callSignHelper.userId
                    val timeStamp = callSignHelper.timestamp
                    callSignHelper.start(
                        encryptKey,
                        userId,
                        timeStamp,
                        this
                    )
                } else {
                    Logger.log("Failed to get  Fingerprint AlternateCredential from vault")
                    showDialog(errorDialogId)
                }
            } else {
                Logger.log("Failed to open the Fingerprint vault ")
                showDialog(errorDialogId)

            }
        }
    }

    /**
     * In the modern UI the icon is tinted with SRC_IN and the existing text is only recolored. The
     * classic UI sets the face-unlock text instead. On both paths a tap reaches onClick.
     */
    private fun showFaceIdButton() {
        if (Utils.isModernLoginUiEnabled()) {
            muiLoginBinding.contentLayout.visibility = View.VISIBLE
            muiLoginBinding.biometricLoginPageIcon.setImageResource(R.drawable.biometric_face_unlock_icon)
            muiLoginBinding.biometricLoginPageIcon.setColorFilter(muiTheme.buttonContrastColor, PorterDuff.Mode.SRC_IN)
            muiLoginBinding.biometricLoginPageText.setTextColor(muiTheme.buttonContrastColor)
            muiLoginBinding.contentLayout.setOnClickListener(this)
            biometricButtonListener?.onButtonStateChanged(true)
        } else {
            loginBinding.contentLayout.visibility = View.VISIBLE
            loginBinding.biometricLoginPageIcon.setImageResource(R.drawable.biometric_face_unlock_icon)
            loginBinding.biometricLoginPageText.setText(R.string.login_page_faceid_unlock_text)
            loginBinding.contentLayout.setOnClickListener(this)
        }
    }

    private fun showFingerprintButton() {
        if (Utils.isModernLoginUiEnabled()) {
            muiLoginBinding.contentLayout.visibility = View.VISIBLE
            muiLoginBinding.biometricLoginPageIcon.setImageResource(R.drawable.biometric_finger_print_unlock_icon)
            // No PorterDuff mode is passed here, unlike for the face icon, so ImageView's
            // single-argument default (SRC_ATOP) applies.
            muiLoginBinding.biometricLoginPageIcon.setColorFilter(muiTheme.buttonContrastColor)
            muiLoginBinding.biometricLoginPageText.setTextColor(muiTheme.buttonContrastColor)
            muiLoginBinding.contentLayout.setOnClickListener(this)
            biometricButtonListener?.onButtonStateChanged(true)
        } else {
            loginBinding.contentLayout.visibility = View.VISIBLE
            loginBinding.biometricLoginPageIcon.setImageResource(R.drawable.biometric_finger_print_unlock_icon)
            loginBinding.biometricLoginPageText.setText(R.string.login_page_fingerprint_unlock_text)
            loginBinding.contentLayout.setOnClickListener(this)
        }
    }

    /**
     * Also removes the stored bio UUID. After that, a later fingerprint success finds no stored
     * credential and loginWithDecryptedKey returns without signing in.
     */
    private fun hideBiometricButton() {
        if (Utils.isModernLoginUiEnabled()) {
            muiLoginBinding.contentLayout.visibility = View.GONE
            biometricButtonListener?.onButtonStateChanged(false)
        } else {
            loginBinding.contentLayout.visibility = View.GONE
        }
        Prefs.remove(resolveBioUuidKey())
    }

    /** The server accepted the alternate credential (1059): the sign-in goes on with the client credentials. */
    override fun onServiceSuccess() {
        if (SessionState.getInstance().getAccountIndex() == 1059) {
            super.startRequestIf(ClientCredentialInfoObj(), true)
        } else {
            // Any other value from getAccountIndex goes to the parent's success handling.
            super.onServiceSuccess()
        }
    }

    /**
     * Dispatches on msg.arg1. For 2002 it logs a face or fingerprint success event, chosen by
     * whether face unlock is available, sets the last-login flag and completes the login. 2008
     * goes through this fragment's onMessage error routing. 2004 and every other value show the
     * generic error dialog.
     */
    override fun onMessageReceived(msg: Message) {
        when (msg.arg1) {
            2002 -> {
                if (BiometricUtils.isFaceIdAvailable(requireContext().applicationContext)) {
                    AnalyticsTracker.logAppEvent(IfsAppEvent.FACE_UNLOCK_LOGIN_SUCCESS)
                } else {
                    AnalyticsTracker.logAppEvent(IfsAppEvent.FINGER_PRINT_LOGIN_SUCCESS)
                }
                BiometricUtils.isLastLoginSuccess = true
                onLoginSuccess()
            }
            2004 -> {
                Logger.log("STATUS_FAIL event")
                showDialog(errorDialogId)
            }
            2008 -> onMessage(msg)
            else -> showDialog(errorDialogId)
        }
    }

}
