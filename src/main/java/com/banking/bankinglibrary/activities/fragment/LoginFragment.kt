/*
 * Drives the sign-in screen in one of two forms, chosen each time by
 * Utils.isComposeLoginEnabled(): a Compose form whose inputs live in the MutableState fields, or
 * an inflated view layout whose inputs are read from EditText and switch widgets. Either form
 * stores the entered name encrypted in the companion's savedUsername and the password as typed in
 * savedPassword. proceedWithLogin then sets demo mode, may detour through
 * FirstTimeLoginMigrationActivity via loginResultLauncher, and starts a CallSignHelper session;
 * its completion callback sends the auth token request. Results come back through onServiceSuccess
 * and onServiceError, which branch on SessionState's account index and MFA data to launch an MFA
 * screen, finish the login, retry or show an alert. Lifecycle callbacks register the event bus for
 * dialog answers and a local broadcast receiver for temporary credentials, and run the TasManager
 * risk check on every resume.
 */
package com.banking.bankinglibrary.activities.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.FirstTimeLoginMigrationActivity
import com.banking.bankinglibrary.activities.ForgotPasswordActivity
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.MFAAddChannelActivity
import com.banking.bankinglibrary.activities.MFAConfirmIdActivity
import com.banking.bankinglibrary.activities.SplashActivity
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.callsign.CallSignHelper
import com.banking.bankinglibrary.components.EditTextMasking
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.epoxylogin.BiometricUtils
import com.banking.bankinglibrary.epoxylogin.LoginPageType
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.events.DialogRejectionEvent
import com.banking.bankinglibrary.ibm.trusteer.TasDraException
import com.banking.bankinglibrary.mfa.MFAAddOptionController
import com.banking.bankinglibrary.mfa.MFAOptionsController
import com.banking.bankinglibrary.model.JSON.fiConfiguration.DemoConfiguration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfiguration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.TasConfiguration
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj
import com.banking.bankinglibrary.utils.CacheKeys
import com.banking.bankinglibrary.notifications.ns.NSCoordinator
import com.banking.bankinglibrary.utils.FdicPages
import com.banking.bankinglibrary.utils.FdicHelper
import com.banking.bankinglibrary.utils.LoginHistory
import com.banking.bankinglibrary.utils.LoginManager
import com.banking.bankinglibrary.utils.LoginMessageHelper
import com.banking.bankinglibrary.utils.AppIdentity
import com.banking.bankinglibrary.utils.Prefs as PreferenceUtils
import com.banking.bankinglibrary.utils.SecurePreferenceUtils
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.utils.ViewUtils
import com.banking.bankinglibrary.utils.PlatformUtils
import com.di.mobilesdk.exceptions.SecurityException
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import config.ConfigLoader
import core.ActivityTracker
import app.session.SessionState
import app.binding.FdicLayoutBinding
import databinding.LoginControllerLayoutBinding
import demo.DemoModeManager
import app.banking.dialogs.MultiButtonConfirmationDialogFragment
import app.banking.dialogs.ChooseUserBottomSheet as ChooseUserBottomSheetDialogFragment
import app.navigation.NavigationManager
import app.auth.keys.PreferenceKeys
import prefs.SavedUserStore
import session.LoginSessionTracker
import app.branding.theme.BrandingTheme
import com.banking.bankinglibrary.utils.SessionTimer
import app.analytics.AnalyticsTracker
import trusteer.TasManager
import unnamed.MUIDimens
import unnamed.MuiTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import org.greenrobot.eventbus.Subscribe
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Switch
import androidx.compose.material.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hosts both login forms and receives CallSignHelper's completion through CallSignListener.
 * Credentials and the in-progress flag are kept in the companion object, so they are shared by
 * every instance of this fragment and outlive any one of them.
 */
class LoginFragment : LoginFlowFragment(), CallSignHelper.CallSignListener {
    /**
     * Makes onResume decide the TinEnabled flag only on the first resume of this instance; later
     * resumes keep whatever the user's choices have set since.
     */
    private var hasCheckedBmaUser = false
    /**
     * Holds the decrypted name last sent to the migration screen, so a retry with the same name
     * skips migration and goes straight to the CallSignHelper session; proceedWithLogin clears it
     * whenever migration is skipped.
     */
    private var lastMigratedUsername: String? = null
    private lateinit var loginControllerLayoutBinding: LoginControllerLayoutBinding
    private var usernameField: EditTextMasking? = null
    private var passwordField: EditText? = null
    private var saveUserIdSwitch: SwitchMaterial? = null
    private var loginButton: Button? = null
    private var forgotLoginButton: Button? = null
    private var loginPageType: LoginPageType? = null
    private var userSwitchListener: UserSwitchListener? = null
    private var userSheet: ChooseUserBottomSheetDialogFragment? = null
    private var switchUserButton: ImageButton? = null
    /**
     * Set by hideLoginFields after a failed risk check; while it is true, attemptLogin returns at
     * once and the view form can no longer start a login.
     */
    private var isViewHidden: Boolean = false
    private var passwordLayout: TextInputLayout? = null
    /**
     * Taken from the migration screen's result. When true, onCallSignCompleted logs in with
     * pendingPassword instead of savedPassword and then resets both fields, so the swap applies to
     * one login only.
     */
    private var isInformixAuthenticated: Boolean = false
    /**
     * Mirrors what the view form's password toggle currently shows: true means masked.
     * passwordToggleListener flips it and resetPasswordVisibility forces it back to true.
     */
    private var isPasswordHidden = true
    /**
     * Password handed back by the migration screen; it is only read when isInformixAuthenticated
     * is true and is emptied after each token request.
     */
    private var pendingPassword: String? = ""
    /**
     * The Compose form's inputs and switches. LoginScreenInner reads these states, so writing them
     * from login logic (setUsername, restoreUserState, handleTempCredentials) changes the form on
     * the next recomposition.
     */
    private var userNameState: MutableState<String> = mutableStateOf("")
    private var passwordState: MutableState<String> = mutableStateOf("")
    /**
     * In the compose form resetPasswordVisibility sets this back to MASKED after a successful
     * response.
     */
    private var passwordMaskState: MutableState<String> = mutableStateOf("MASKED")
    private var rememberMeState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Controls whether the compose username field shows its trailing button that opens the
     * saved-user chooser.
     */
    private var userSheetVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private var biometricState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * When true, the compose username field is read-only and submitLogin logs in with the
     * decrypted savedUsername rather than the field's text.
     */
    private var usernameSavedState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Read by initComposeScreen's content lambda, so assigning it in updateLoginUiState re-themes
     * the compose form.
     */
    private val themeState: MutableState<BrandingTheme?> = mutableStateOf(null)
    /**
     * Starts true, is replaced in updateLoginUiState by whether the user has not yet closed the
     * message banner, and is set false by the banner's close button.
     */
    private val messageShownState: MutableState<Boolean> = mutableStateOf(true)
    /**
     * Filled from the launch intent's CanGoBackToPreLogin extra, which defaults to true when the
     * extra is absent.
     */
    private var canGoBackState: MutableState<Boolean> = mutableStateOf(true)

    /**
     * Attached to the view form's login button; the compose form calls submitLogin directly
     * instead.
     */
    private val loginClickListener = View.OnClickListener { onLoginClick() }

    /**
     * Only a RETAIL page type passes the login page configuration to getForgottenLoginLink; any
     * other type passes null. onViewCreated sets the type to RETAIL.
     */
    private val forgotLoginClickListener = View.OnClickListener {
        openForgotPasswordPage(
            Utils.getForgottenLoginLink(
                if (loginPageType == LoginPageType.RETAIL) ConfigLoader.get(LoginPageConfiguration::class.java) else null
            )
        )
    }

    /**
     * Receives the result of FirstTimeLoginMigrationActivity. Registering in a field initializer
     * meets the Activity Result API rule that registration happen before the fragment is created.
     */
    private val loginResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // An OK result that carries no data intent changes nothing here, so no
                // CallSignHelper session is started for it.
                val data = result.data
                if (data != null) {
                    isInformixAuthenticated = data.getBooleanExtra("informix_user_authenticated", false)
                    // The session's firstTimeMigrationLogin flag always mirrors the migration
                    // screen's answer, including false.
                    SessionState.getInstance().firstTimeMigrationLogin = isInformixAuthenticated
                    if (isInformixAuthenticated) {
                        pendingPassword = data.getStringExtra("password")
                    }
                    SessionState.getInstance().setDeviceInfo(NSCoordinator.getDeviceInfo())
                    // Starts the same session proceedWithLogin starts when migration is skipped;
                    // its completion arrives in onCallSignCompleted, which sends the token
                    // request.
                    CallSignHelper.startSession(
                        CallSignHelper.createUserId(SecurePreferenceUtils.decryptString(savedUsername)),
                        CallSignHelper.getApplicationId(),
                        CallSignHelper.getEnvironment(),
                        this
                    )
                }
            } else if (result.resultCode == Activity.RESULT_CANCELED) {
                loginButton?.isEnabled = true
                isLoginInProgress = false
                resetLoginState()
            }
        }

    /**
     * Registered in onViewCreated for FORGOT_PASSWORD_ACTION and unregistered in onDestroy; each
     * broadcast fills the form with the temporary credentials it carries and submits them.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handleTempCredentials(intent)
        }
    }

    /**
     * Flips the view form's password between plain and masked input types and swaps the end icon
     * to match, keeping isPasswordHidden in step.
     */
    private val passwordToggleListener = View.OnClickListener {
        if (isPasswordHidden) {
            passwordLayout?.setEndIconDrawable(R.drawable.login_page_hide_password_toggle)
            passwordField?.inputType = (InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            isPasswordHidden = false
        } else {
            passwordLayout?.setEndIconDrawable(R.drawable.login_page_show_password_toggle)
            passwordField?.inputType = (InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD)
            isPasswordHidden = true
        }
        // Puts the cursor after the last character once the input type changes; a null text gives
        // position 0.
        passwordField?.let { it.setSelection(it.text?.length ?: 0) }
    }

    /**
     * Starts SplashActivity only when it is not already recorded in ActivityTracker's stack, then
     * finishes the host; returning true marks the back press as handled.
     */
    override fun onBackAction(): Boolean {
        if (!ActivityTracker.activityStack.contains(SplashActivity::class.java.name)) {
            startActivity(Intent(Utils.getAppContext(), SplashActivity::class.java))
        }
        finishActivity()
        return true
    }

    /**
     * Runs once CallSignHelper's session is ready and sends the auth token request built from the
     * intent, the encrypted savedUsername and the chosen password.
     */
    override fun onCallSignCompleted() {
        try {
            // The migration screen's password wins only when migration authenticated the user and
            // actually returned a non-empty password; otherwise the typed password is used.
            val passwordToUse = if (isInformixAuthenticated && !TextUtils.isEmpty(pendingPassword)) {
                pendingPassword
            } else {
                savedPassword
            }
            loginWithAuthToken(
                LoginManager.buildAuthTokenInfo(mContext, intent, savedUsername, passwordToUse)
            )

            // Reset only after the request call returned, so a thrown exception leaves
            // pendingPassword for stopLoginWithError's reset path.
            isLoginInProgress = true
            isInformixAuthenticated = false
            pendingPassword = ""

        } catch (e: Exception) {
            timber.log.Timber.e(e, "AuthTokenInfoObj retrieval failed with exception.")

            // Logged, then shown to her as an error alert; the login stops.
            stopLoginWithError()
        }
    }

    /**
     * Answers a cancelled login by re-enabling the button, clearing the in-progress flag and
     * dropping the stored credentials; true reports it as handled.
     */
    override fun onCancelLogin(): Boolean {
        loginButton?.isEnabled = true
        isLoginInProgress = false
        resetLoginState()
        return true
    }

    /**
     * Clears the companion credentials and the view password field before the parent's own reset
     * runs.
     */
    override fun resetLoginState() {
        savedPassword = null
        savedUsername = null
        passwordField?.setText("")
        super.resetLoginState()
    }

    /**
     * Sends focus to the password field when a username is already present and the save-user
     * switch is on, otherwise to the username field. In the compose form both fields are null, so
     * nothing happens.
     */
    fun focusInitialField() {
        if (!TextUtils.isEmpty(usernameField?.unmaskedText) && isRememberMeChecked()) {
            passwordField?.requestFocus()
        } else {
            usernameField?.requestFocus()
        }
    }

    /**
     * Masks the password again after a successful response: the compose form only resets its mask
     * state, the view form restores the masked input type, the show icon, the hidden flag and the
     * cursor position.
     */
    fun resetPasswordVisibility() {
        if (Utils.isComposeLoginEnabled()) {
            passwordMaskState.value = "MASKED"
        } else {
            passwordField?.inputType = (InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD)
            passwordLayout?.setEndIconDrawable(R.drawable.login_page_show_password_toggle)
            isPasswordHidden = true
            passwordField?.let { it.setSelection(it.text?.length ?: 0) }
        }
    }

    /**
     * Builds the chooser lazily from both stored names (key false and key true) and shows it only
     * when it reports saved users. onPause sets userSheet to null, so the next call rebuilds it
     * with the names stored at that moment.
     */
    fun showChooseUserSheet() {
        if (userSheet == null) {
            userSheet = ChooseUserBottomSheetDialogFragment(
                SecurePreferenceUtils.getStringForKey(PreferenceKeys.savedUsernameKey(false)),
                SecurePreferenceUtils.getStringForKey(PreferenceKeys.savedUsernameKey(true)),
                { username -> applyUsernameSelection(username) },
                { isRemovingRetailUser -> toggleRetailUser(isRemovingRetailUser) }
            )
        }

        // With no saved users the sheet is kept but never shown.
        userSheet?.takeIf { it.hasSavedUsers() }?.let {
            it.show(
                requireActivity().supportFragmentManager,
                "ChooseUserBottomSheetDialogFragment"
            )
        }
    }

    /**
     * Shows or hides the view form's switch-user button; the click listener is attached only when
     * showing. In the compose form switchUserButton is never assigned, so calls do nothing there.
     */
    fun setSwitchUserVisible(visible: Boolean) {
        switchUserButton?.let { button ->
            button.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible) {
                button.setOnClickListener {
                    showChooseUserSheet()
                }
            }
        }
    }

    /**
     * Puts the remembered user back into the form. The name comes from decrypting savedUsername
     * when it is set, else from the default saved-username key.
     */
    private fun restoreUserState() {
        val tokenFromAuth =
            if (!savedUsername.isNullOrEmpty()) SecurePreferenceUtils.decryptString(savedUsername)
            else SecurePreferenceUtils.getStringForKey(PreferenceKeys.savedUsernameKey())

        // Only an empty string clears the form; a null name skips this branch and, in the compose
        // form, the let below also does nothing.
        if (tokenFromAuth?.isEmpty() == true) {
            if (Utils.isComposeLoginEnabled()) {
                usernameSavedState.value = false
                userNameState.value = ""
                savedUsername = ""
                passwordState.value = ""
                rememberMeState.value = false
            } else {
                saveUserIdSwitch?.isChecked = false
            }
            return
        }

        if (Utils.isComposeLoginEnabled()) {
            tokenFromAuth?.let { nonNullToken ->
                val isBiometric =
                    nonNullToken == SecurePreferenceUtils.getStringForKey(PreferenceKeys.savedUsernameKey(true))
                biometricState.value = PreferenceUtils.contains(PreferenceKeys.biometricEnrolledKey(isBiometric))

                // Re-encrypting keeps savedUsername in encrypted form, which submitLogin and the
                // service callbacks decrypt.
                savedUsername = SecurePreferenceUtils.encryptString(nonNullToken)
                userNameState.value = nonNullToken
                usernameSavedState.value = true
                rememberMeState.value = true
            }
        } else {
            // The view form shows the name masked and turns the save-user switch on, which
            // focusInitialField then uses to focus the password.
            usernameField?.setMaskedText(tokenFromAuth)
            saveUserIdSwitch?.isChecked = true
        }
    }

    /**
     * Picks one of four locked-user texts from two flags. For example, credential recovery on and
     * no FI contact info gives the unlock-option-only message; both off gives the generic one.
     */
    private fun getLockedUserMessage(): String {
        return if (Utils.isCredentialRecoveryEnabled()) {
            if (Utils.hasFiContactInfo()) {
                resources.getString(R.string.locked_user_alert_message_with_unlock_and_fi_contact_info)
            } else {
                resources.getString(R.string.locked_user_alert_message_with_unlock_option_only)
            }
        } else {
            if (Utils.hasFiContactInfo()) {
                resources.getString(R.string.locked_user_alert_message_with_fi_contact_info_only)
            } else {
                resources.getString(R.string.locked_user_alert_message_generic)
            }
        }
    }

    /**
     * Turns a platform key event into a Compose key event: Enter on key-up submits the login, Tab
     * is consumed and logged, anything else is left to other handlers.
     */
    private fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        val eventType = androidx.compose.ui.input.key.KeyEvent(keyEvent).key
        return when {
            // Checking only KeyUp makes one Enter press submit once, not once for down and again
            // for up.
            eventType == Key.Enter && androidx.compose.ui.input.key.KeyEvent(keyEvent).type == KeyEventType.KeyUp -> {
                timber.log.Timber.d("Enter key pressed while writing password")
                submitLogin()
                true
            }

            (
                androidx.compose.ui.input.key.KeyEvent(keyEvent).key == Key.Tab
            ) -> {
                timber.log.Timber.d("Tab key pressed")
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * Decides the next step from the session's MFADataContainer; SecurityException is passed to
     * the caller, and every caller catches it.
     */
    @Throws(SecurityException::class)
    private fun checkMfaStatus() {
        val mfaDataContainer =
            SessionState.getInstance().getDataContainer(MFADataContainer::class.java.name) as MFADataContainer
        // Only the SECONDARY_AUTHENTICATION type goes through the MFA screens; any other type logs
        // in with the stored credentials as a non-legacy FI.
        if (mfaDataContainer.getMFAType().equals("SECONDARY_AUTHENTICATION", ignoreCase = true)) {
            PreferenceUtils.putBoolean("rememberDevice", true)
            if (Utils.isShowOnlyFirstTimeLogin()) {
                timber.log.Timber.d("onlyShowForFirstTimeLoginUsers true")
                PreferenceUtils.putBoolean("onlyShowForFirstTimeLoginUsers", true)
            }
            val status = mfaDataContainer.getMFAStatus()
            // When a second factor is required the progress is dismissed and one screen is opened:
            // with OTP MFA the add or choose screen depending on isSetupMfa, without it the
            // confirm screen when phone numbers exist, else the add-channel screen.
            if (status.equals("SECONDARY_AUTHENTICATION_REQUIRED", ignoreCase = true)) {
                dismissProgress()
                if (ConfigLoader.get(FISpecificConfiguration::class.java).isOtpMfaEnabled) {
                    if (mfaDataContainer.isSetupMfa()) {
                        launchActivity(Intent(mContext, MFAAddOptionController::class.java), false)
                    } else {
                        launchActivity(Intent(mContext, MFAOptionsController::class.java), false)
                    }
                } else {
                    val phoneNumbers = mfaDataContainer.getDisplayNumberList()
                    if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
                        launchActivity(Intent(mContext, MFAConfirmIdActivity::class.java), false)
                    } else {
                        AnalyticsTracker.logPageTitle(IfsAppState.MFA_NO_PHONE)
                        launchActivity(Intent(mContext, MFAAddChannelActivity::class.java), false)
                    }
                }
                // Once an MFA screen is launched, the password is wiped from both forms and from
                // the companion, the session cache is cleared and BaseFragment is told MFA is now
                // required.
                passwordField?.setText("")
                passwordState.value = ""
                savedPassword = null
                clearSessionCache()
                BaseFragment.setMfaRequired(true)
            } else if (status.equals("ACCEPTED", ignoreCase = true) || status.equals("OK", ignoreCase = true)) {
                completeLogin()
            }
        } else {
            performCredentialLogin(savedUsername, savedPassword, false)
        }
    }

    /**
     * With credential recovery enabled the dialog gets two buttons and the positive one posts
     * DialogConfirmationEvent(action), handled by onConfirmationEvent; without it, a single plain
     * button posts nothing and actionText is not used.
     */
    private fun showAlertDialog(message: String, actionText: String, action: Int) {
        val dialog = if (Utils.isCredentialRecoveryEnabled()) {
            MultiButtonConfirmationDialogFragment.Builder(message)
                .setTitle(Utils.getStringForId(R.string.AlertTitle_Sorry))
                .setPositiveButton(actionText, DialogConfirmationEvent(action))
                .setNegativeButton(Utils.getStringForId(R.string.close), null)
                .build()
        } else {
            MultiButtonConfirmationDialogFragment.Builder(message)
                .setTitle(Utils.getStringForId(R.string.AlertTitle_Sorry))
                .setPositiveButton(Utils.getStringForId(R.string.dialog_fragment_positive_button), null)
                .build()
        }
        dialog.showDialog(requireActivity().supportFragmentManager, LoginFragment::class.java.simpleName)
    }

    /**
     * Fills the active form with a temporary username and password from the intent and submits
     * them at once. The compose form unlocks the username field first so submitLogin uses the
     * received name rather than a saved one.
     */
    fun handleTempCredentials(intent: Intent) = try {
        val receivedUserName = intent.getStringExtra("KEY_TEMP_USERNAME")
        val receivedPassword = intent.getStringExtra("KEY_LOGIN_WITH_TEMP_CREDENTIALS")

        when {
            Utils.isComposeLoginEnabled() -> {
                usernameSavedState.value = false
                userNameState.value = receivedUserName.toString()
                passwordState.value = receivedPassword.toString()
                submitLogin()
            }

            else -> {
                usernameField?.setMaskedText(receivedUserName)
                passwordField?.setText(receivedPassword)
                attemptLogin()
            }
        }
    } catch (e: SecurityException) {
        // Only a SecurityException thrown while starting the login lands here; the form is reset
        // and an error alert shown.
        stopLoginWithError()
        timber.log.Timber.e(e, "Login with temporary credentials failed")
    }

    /** Ends the login in progress: the form is usable again and an error alert tells her it failed. */
    private fun stopLoginWithError() {
        dismissProgress()
        loginButton?.isEnabled = true
        isLoginInProgress = false
        resetLoginState()
        showAlert(
            R.string.AlertMessage_BackendServerError,
            R.string.AlertTitle_Sorry
        )
    }

    /**
     * The compose form's counterpart of attemptLogin: sets the preferred login mode, stores the
     * name encrypted and the password as given, then continues in proceedWithLogin without
     * checking for empty fields.
     */
    fun performLogin(rUsername: String, rPassword: String, isRememberMeChecked: Boolean) {
        timber.log.Timber.d("performModernLogin")
        timber.log.Timber.d("Set preferred Login mode to USERNAME_LOGIN")
        PreferenceUtils.putString(PreferenceKeys.preferredLoginModeKey(), "username_login")

        savedUsername = SecurePreferenceUtils.encryptString(rUsername)
        savedPassword = rPassword

        // Only ever writes true; an unchecked switch leaves any earlier stored true in place.
        if (isRememberMeChecked) {
            PreferenceUtils.putBoolean(PreferenceKeys.rememberMeKey(), true)
        }

        // BiometricUtils gets the plain name, while savedUsername holds the encrypted one.
        BiometricUtils.currentUsername = rUsername

        proceedWithLogin(rUsername)
    }

    /**
     * Refreshes banner, theme and back-navigation state, then chooses one of three user setups:
     * two saved users restore one and offer the chooser, remember-me alone restores the user
     * without a chooser, otherwise the username is cleared.
     */
    fun updateLoginUiState() {
        messageShownState.value = !PreferenceUtils.getBoolean("isInteractedWithLoginMessage")
        themeState.value = MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)
        canGoBackState.value = intent.getBooleanExtra("CanGoBackToPreLogin", true)
        // Both saved-user flags, for the true and the false key, must be set for the chooser to be
        // offered.
        if (PreferenceUtils.getBoolean(PreferenceKeys.userSavedKey(true)) &&
            PreferenceUtils.getBoolean(PreferenceKeys.userSavedKey(false))
        ) {
            restoreUserState()
            // showChooseUserSheet builds the sheet (and may display it), so hasSavedUsers below
            // can decide whether the chooser button shows.
            showChooseUserSheet()
            if (Utils.isComposeLoginEnabled()) {
                userSheetVisibleState.value = userSheet?.hasSavedUsers() ?: false
            } else {
                setSwitchUserVisible(userSheet?.hasSavedUsers() ?: false)
            }
        } else if (PreferenceUtils.getBoolean(PreferenceKeys.rememberMeKey())) {
            restoreUserState()
            if (Utils.isComposeLoginEnabled()) {
                userSheetVisibleState.value = false
            } else {
                setSwitchUserVisible(false)
            }
        } else {
            // In the compose form usernameField is null, so this branch only clears the view
            // form's username.
            usernameField?.unmaskedText = null
            setSwitchUserVisible(false)
        }
    }

    /**
     * Called by the chooser when one saved user is removed. true removes the name under the false
     * key and switches the form to the name under the true key; false does the reverse. Each side
     * also updates its saved flag, the retail selection and biometricState.
     */
    fun toggleRetailUser(isRemovingRetailUser: Boolean) {
        switchUserButton?.visibility = View.INVISIBLE
        userSheetVisibleState.value = false
        if (isRemovingRetailUser) {
            PreferenceUtils.remove(PreferenceKeys.savedUsernameKey(false))
            val biometricToken: String = SecurePreferenceUtils.getStringForKey(PreferenceKeys.savedUsernameKey(true))
            setUsername(biometricToken)
            PreferenceUtils.putBoolean(PreferenceKeys.userSavedKey(false), false)
            // Marks the remaining user as the current one for onResume's TinEnabled decision.
            PreferenceUtils.putBoolean("BmaCurrentUser", true)
            SavedUserStore.getInstance().setRetailUserSelected(false)
            biometricState.value = PreferenceUtils.contains(PreferenceKeys.biometricEnrolledKey(true))
        } else {
            PreferenceUtils.remove(PreferenceKeys.savedUsernameKey(true))
            val otherToken: String = SecurePreferenceUtils.getStringForKey(PreferenceKeys.savedUsernameKey(false))
            setUsername(otherToken)
            PreferenceUtils.putBoolean(PreferenceKeys.userSavedKey(true), false)
            SavedUserStore.getInstance().setRetailUserSelected(true)
            biometricState.value = PreferenceUtils.contains(PreferenceKeys.biometricEnrolledKey(false))
        }
    }

    /**
     * Called by the chooser when a name is picked. TinEnabled becomes true only when the pick
     * equals the name stored under the true key; the view form tells the host through
     * UserSwitchListener, the compose form refreshes biometricState instead.
     */
    fun applyUsernameSelection(username: String) {
        val isBiometric = username == SecurePreferenceUtils.getStringForKey(PreferenceKeys.savedUsernameKey(true))
        SessionState.getInstance().setTinEnabled(isBiometric)
        setUsername(username)
        if (!Utils.isComposeLoginEnabled()) {
            userSwitchListener?.onUserSwitched()
        } else {
            biometricState.value = PreferenceUtils.contains(PreferenceKeys.biometricEnrolledKey(isBiometric))
        }
    }

    /**
     * Asks whether to replace the saved user. Both buttons post events with DeleteUserDialogState:
     * confirming clears the saved user and stores the current one, rejecting turns the save-user
     * switch off, and both then continue with checkMfaStatus.
     */
    fun showDeleteUserDialog() {
        MultiButtonConfirmationDialogFragment.Builder(Utils.getStringForId(R.string.existing_user_delete_popup_message))
            .setTitle(Utils.getStringForId(R.string.AlertTitle_Confirmation))
            .setPositiveButton(
                Utils.getStringForId(R.string.dialog_fragment_positive_button),
                DialogConfirmationEvent(DeleteUserDialogState)
            )
            .setNegativeButton(
                Utils.getStringForId(R.string.dialog_fragment_negative_button),
                DialogRejectionEvent(DeleteUserDialogState)
            )
            .build()
            .showDialog(requireActivity().supportFragmentManager, LoginFragment::class.java.simpleName)
    }

    /**
     * Handles a successful request by account index: 1025 saves preferences, handles the
     * remembered user and checks MFA; 1028 continues the legacy login; any other index only
     * re-enables the form.
     */
    override fun onServiceSuccess() {
        loginButton?.isEnabled = true
        isLoginInProgress = false
        // Service type of the completed request
        val serviceResponseType: Int = SessionState.getInstance().getAccountIndex()
        when (serviceResponseType) {
            1025 -> {
                try {
                    val loginIntent = intent
                    // If the login preference cannot be saved, the login stops with an error
                    // alert.
                    if (!LoginManager.saveLoginPreference(loginIntent, savedUsername, savedPassword)) {
                        showAlert(
                            R.string.AlertMessage_BackendServerError,
                            R.string.AlertTitle_Sorry
                        )
                        return
                    }

                    if (Utils.isComposeLoginEnabled()) {
                        if (rememberMeState.value) {
                            // A different remembered user pauses the login here until the
                            // delete-user dialog is answered; its event handlers resume it through
                            // checkMfaStatus.
                            if (LoginManager.shouldSwitchUser(SecurePreferenceUtils.decryptString(savedUsername))) {
                                dismissProgress()
                                showDeleteUserDialog()
                                return
                            } else {
                                BiometricUtils.saveUsername(SecurePreferenceUtils.decryptString(savedUsername))
                                passwordState.value = ""
                            }
                        } else {
                            // Without remember-me, both compose fields are emptied once the server
                            // accepts the login.
                            userNameState.value = ""
                            passwordState.value = ""
                        }
                    } else {
                        // Check if the switch is checked
                        if (saveUserIdSwitch?.isChecked == true) {
                            if (LoginManager.shouldSwitchUser(usernameField?.unmaskedText)) {
                                dismissProgress()
                                showDeleteUserDialog()
                                return
                            } else {
                                usernameField?.let {
                                    BiometricUtils.saveUsername(it.unmaskedText)
                                }
                                passwordField?.setText("")
                            }
                        }
                        savedPassword = null
                    }

                    // Masking is restored before checkMfaStatus, because that call may open
                    // another screen at once.
                    resetPasswordVisibility()
                    checkMfaStatus()

                } catch (e: SecurityException) {
                    timber.log.Timber.e(e, "MFA status check failed")
                    dismissProgress()
                    showAlert(
                        R.string.AlertMessage_BackendServerError,
                        R.string.AlertTitle_Sorry
                    )
                }
            }

            1028 -> {
                // Credentials go into the intent only when the last performCredentialLogin marked
                // the FI as legacy; otherwise proceedWithLegacyLogin gets an empty intent.
                val legacyIntent = Intent()
                if (isLegacyFi) {
                    legacyIntent.putExtra("username", SecurePreferenceUtils.decryptString(savedUsername))
                    legacyIntent.putExtra("password", savedPassword)
                }
                proceedWithLegacyLogin(legacyIntent)
            }
        }
    }

    /**
     * Shows the alert that matches msg.arg1; for 2008 it looks up the error container by msg.arg2
     * and acts only on a USER_ERROR whose code matches the app-update or OS-update code. Null
     * messages and other codes are ignored.
     */
    fun onServerMessage(msg: Message?) {
        if (msg == null)
            return

        when (msg.arg1) {
            2007 -> {
                showAlert(
                    R.string.AlertMessage_NetworkErrorInternet,
                    R.string.AlertTitle_Sorry
                )
            }

            2008 -> {
                val errorDataContainer = SessionState.getInstance().getErrorContainer(msg.arg2)

                if (errorDataContainer != null &&
                    "USER_ERROR".equals(errorDataContainer.errorType, ignoreCase = true)
                ) {
                    val errCode = errorDataContainer.errorCode

                    if (errCode == resources.getString(R.string.app_update_error_code)) {
                        showDialog(appUpdateRequestCode)
                    } else if (errCode == resources.getString(R.string.os_update_error_code)) {
                        showDialog(osUpdateRequestCode)
                    }
                }
            }

            2016 -> {
                showAlert(
                    R.string.AlertMessage_ServiceUnavailable,
                    R.string.AlertTitle_Sorry
                )
            }
        }
    }

    /**
     * In the compose form an empty name clears savedUsername and unlocks the field; any other name
     * is stored encrypted and locks the field. The view form shows the name masked and refocuses.
     */
    fun setUsername(username: String) {
        if (Utils.isComposeLoginEnabled()) {
            if (username.isEmpty()) {
                savedUsername = ""
                userNameState.value = ""
                usernameSavedState.value = false
            } else {
                savedUsername = SecurePreferenceUtils.encryptString(username)
                userNameState.value = username
                usernameSavedState.value = true
            }
        } else {
            usernameField?.setMaskedText(username)
            focusInitialField()
        }
    }

    /**
     * Content reads themeState, so the later assignment in updateLoginUiState recomposes the
     * screen with the branding theme.
     */
    fun initComposeScreen(configuration: LoginPageConfiguration?) {
        val composeView = findViewById(R.id.login_fragment_compose_view) as ComposeView
        composeView.setContent {
            MuiTheme(themeState.value) {
                LoginScreen(configuration)
            }
        }
    }

    /**
     * Order matters: setupRememberMe sets the switch, bindLoginViews binds the fields, and only
     * then can focusInitialField read both. The configuration must be null or a
     * LoginPageConfiguration, or the cast throws.
     */
    fun initLoginViews(configuration: FIConfiguration?) {
        setupRememberMe(configuration)
        bindLoginViews(configuration as LoginPageConfiguration?)
        focusInitialField()
    }

    /**
     * Binds the view form: finds the widgets, applies the password length limit and key handling,
     * labels fields and buttons per locale, and wires the password toggle and forgot link.
     */
    fun bindLoginViews(configuration: LoginPageConfiguration?) {
        setLoginScreen(true)

        // A restart-group launch clears the tracked activity stack; onViewCreated does the same
        // for the compose form.
        if (intent.hasExtra("keyRestartGroup")) {
            ActivityTracker.activityStack.clear()
        }

        val usernameMasking = findViewById(R.id.Edt_UserId) as EditTextMasking?
        usernameField = usernameMasking
        usernameMasking?.setHint(getString(R.string.Username))
        val passwordText = findViewById(R.id.Edt_Password) as EditText?
        passwordField = passwordText
        passwordText?.transformationMethod = PasswordTransformationMethod()
        saveUserIdSwitch = findViewById(R.id.login_save_userid_switch) as SwitchMaterial?

        FdicHelper.showFdic(mParentView, FdicPages.LOGIN)
        // The limit comes from a string resource parsed as an integer, so that resource must hold
        // a number or binding throws.
        val maxPasswordLength = getString(R.string.default_password_maxlength)
        passwordField?.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(Integer.parseInt(maxPasswordLength!!)))
        passwordField?.let { field ->
            field.setOnEditorActionListener { _, _, event ->
                hideKeyboardOnEnter(event)
            }
            // Enter is consumed on both down and up, but only key-up starts a login and only while
            // none is in progress, so one press cannot start two logins.
            field.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.action == KeyEvent.ACTION_UP && !isLoginInProgress) {
                        onLoginClick()
                    }
                    true
                } else {
                    false
                }
            }
            field.setHint(R.string.Password_hint)
        }

        val button = findViewById(R.id.Btn_Login) as Button?
        loginButton = button
        button?.setOnClickListener(loginClickListener)
        forgotLoginButton = findViewById(R.id.forgot_login_btn) as Button?

        passwordLayout = findViewById(R.id.Edt_Password_layout) as TextInputLayout?

        configuration?.let {
            loginButton?.text =
                it.loginButtonLabelsMap.getStringForLocale(Utils.getCurrentLocale())

            passwordLayout?.setEndIconContentDescription(R.string.password_show_hide_toggle)

            passwordField?.setHint(
                it.passwordLabelsMap.getStringForLocale(
                    Utils.getCurrentLocale()
                )
            )
            passwordField?.inputType = (InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD)
            // The show/hide icon appears only when the configuration enables it; END_ICON_NONE
            // removes it.
            val endIconMode = if (configuration.isShowPasswordEnabled)
                TextInputLayout.END_ICON_CUSTOM
            else
                TextInputLayout.END_ICON_NONE
            passwordLayout?.setEndIconMode(endIconMode)
            passwordLayout?.setEndIconDrawable(R.drawable.login_page_show_password_toggle)

            usernameField?.setHint(it.userNameLabelMap.getStringForLocale(Utils.getCurrentLocale()))
            usernameField?.contentDescription =
                configuration.userNameLabelMap.getStringForLocale(Utils.getCurrentLocale())

            val forgotLoginLabel = it.getForgotLoginData().LoginPageLinkLabel
            // The forgot-login label replaces the button text only when the configuration has a
            // non-empty label map.
            if (forgotLoginLabel != null && !forgotLoginLabel.isEmpty()) {
                forgotLoginButton?.text =
                    forgotLoginLabel.getStringForLocale(Utils.getCurrentLocale())
            }

            passwordLayout?.setEndIconOnClickListener(passwordToggleListener)
        }

        // The forgot-login button is shown and wired only with credential recovery; otherwise it
        // keeps the layout's visibility and has no listener.
        if (Utils.isCredentialRecoveryEnabled()) {
            forgotLoginButton?.visibility = View.VISIBLE
            forgotLoginButton?.setOnClickListener(forgotLoginClickListener)
        }
    }

    /**
     * Paints the login box white, sets the save-user switch from the stored remember-me flag, and
     * shows it with a formatted label only when the configuration enables remember-me.
     */
    fun setupRememberMe(configuration: FIConfiguration?) {
        val loginPageConfig = configuration as? LoginPageConfiguration
        findViewById(R.id.login_box).setBackgroundColor(
            ContextCompat.getColor(
                requireActivity(), R.color.white
            )
        )
        val saveUserSwitch = findViewById(R.id.login_save_userid_switch) as SwitchMaterial
        // The switch's width is known only after layout, so the username field's padding is set
        // from a one-shot layout listener.
        saveUserSwitch.viewTreeObserver.addOnGlobalLayoutListener(
            RememberMeLayoutListener(saveUserSwitch)
        )
        saveUserSwitch.isChecked = PreferenceUtils.getBoolean(PreferenceKeys.rememberMeKey())

        if (loginPageConfig != null && loginPageConfig.isRememberMeEnabled) {
            saveUserSwitch.visibility = View.VISIBLE
            val label = loginPageConfig.rememberMeLinkLabelMap.getStringForLocale(Utils.getCurrentLocale())
            if (label != null) {
                saveUserSwitch.text = formatRememberMeText(
                    label
                )
            }
        }
    }

    /**
     * Invalidates the session entry first, then empties the memory and disk caches.
     */
    fun clearSessionCache() {
        mCacheManager.invalidate(CacheKeys.SESSION)
        mCacheManager.clearMemory()
        mCacheManager.clearDisk()
    }

    /**
     * A host activity that implements UserSwitchListener receives onUserSwitched after a pick in
     * the view form's chooser.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is UserSwitchListener) {
            userSwitchListener = activity
        }
    }

    /**
     * Receives dialog confirmations only while registered on the event bus, from onResume to
     * onPause.
     */
    @Subscribe
    fun onConfirmationEvent(event: DialogConfirmationEvent) {
        when (event.action) {
            // The locked-user and temporary-password dialogs both open the forgot-login page built
            // from the login page configuration.
            LockedUserDialogState,
            TemporaryPasswordDialogState -> openForgotPasswordPage(Utils.getForgottenLoginLink(ConfigLoader.get(LoginPageConfiguration::class.java)))

            // Confirming the delete-user dialog replaces the saved user with the one now logging
            // in, then resumes the login paused in onServiceSuccess.
            DeleteUserDialogState -> {
                try {
                    showProgress()
                    SavedUserStore.getInstance().clearSavedUser()
                    if (Utils.isComposeLoginEnabled()) {
                        BiometricUtils.saveUsername(SecurePreferenceUtils.decryptString(savedUsername))
                    } else {
                        usernameField?.unmaskedText?.let { BiometricUtils.saveUsername(it) }
                    }
                    checkMfaStatus()
                } catch (e: SecurityException) {
                    timber.log.Timber.d("MFA is not initialized: %s", e.message)
                }
            }
        }
    }

    /**
     * The compose form returns the binding's root and leaves mParentView unset; the view form
     * inflates the epoxy layout into mParentView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (Utils.isComposeLoginEnabled()) {
            loginControllerLayoutBinding = LoginControllerLayoutBinding.inflate(layoutInflater)
            return loginControllerLayoutBinding.root
        }
        mParentView = createInflater(inflater).inflate(
            R.layout.epoxy_login_fragment_layout,
            container,
            false
        )
        return mParentView
    }

    /**
     * Unregisters the temporary-credentials receiver and releases CallSignHelper when the fragment
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireActivity())
            .unregisterReceiver(broadcastReceiver)
        CallSignHelper.release()
    }

    /**
     * Stops event-bus delivery and dismisses a visible chooser; nulling userSheet makes the next
     * showChooseUserSheet rebuild it with fresh names.
     */
    override fun onPause() {
        super.onPause()

        Utils.getEventBus().unregister(this)
        userSheet?.let {
            if (it.isVisible) {
                it.dismiss()
            }
        }

        userSheet = null
    }

    /**
     * Rejecting the delete-user dialog keeps the old saved user, turns the switch off and resumes
     * the login through checkMfaStatus.
     */
    @Subscribe
    fun onRejectionEvent(event: DialogRejectionEvent) {
        if (event.action == DeleteUserDialogState) {
            saveUserIdSwitch?.isChecked = false
            try {
                showProgress()
                checkMfaStatus()
            } catch (e: SecurityException) {
                timber.log.Timber.d("MFA is not initialized: %s", e.message)
            }
        }
    }

    /**
     * Each resume marks the session logged out, refreshes branding and the stored login mode,
     * registers for dialog events, sets TinEnabled on the first resume, restores the user setup
     * and, when enabled, runs the risk check.
     */
    override fun onResume() {
        super.onResume()

        SessionState.getInstance().setLoggedIn(false)

        if (Utils.isComposeLoginEnabled()) {
            (findViewById(R.id.login_fragment_compose_view) as ComposeView).setBackgroundColor(
                MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)
                    .backgroundPalette
                    .second
            )

            // login_to_display is copied into the preferred login mode and then removed, so it
            // applies once.
            if (PreferenceUtils.contains("login_to_display")) {
                PreferenceUtils.putString(
                    PreferenceKeys.preferredLoginModeKey(),
                    PreferenceUtils.getString("login_to_display")
                )
                PreferenceUtils.remove("login_to_display")
            }
        }

        PreferenceUtils.putInt("currentSelectedMenuId", R.drawable.icon_log)

        Utils.getEventBus().register(this)
        if (!hasCheckedBmaUser) {
            // TinEnabled follows the stored BmaCurrentUser flag only when that flag exists and no
            // name is saved under the false key; otherwise it is false.
            if (PreferenceUtils.contains("BmaCurrentUser") &&
                SecurePreferenceUtils.getStringForKey(PreferenceKeys.savedUsernameKey(false)) == null
            ) {
                SessionState.getInstance().setTinEnabled(PreferenceUtils.getBoolean("BmaCurrentUser"))
            } else {
                SessionState.getInstance().setTinEnabled(false)
            }
            hasCheckedBmaUser = true
        }
        updateLoginUiState()

        if (Utils.isTrusteerEnabled()) {
            runTrusteerRiskCheck()
        }
    }

    /**
     * Sets the page type, builds the chosen form from the login page configuration, handles launch
     * extras and registers the temporary-credentials receiver.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loginPageType = LoginPageType.RETAIL

        val configuration = ConfigLoader.get(LoginPageConfiguration::class.java)

        if (Utils.isComposeLoginEnabled()) {
            if (intent.hasExtra("keyRestartGroup")) {
                ActivityTracker.activityStack.clear()
            }

            initComposeScreen(configuration)
        } else {
            switchUserButton = findViewById(R.id.switch_user) as ImageButton
            initLoginViews(configuration)
        }

        handleIntentExtras(savedInstanceState, intent)

        // Only on a fresh creation, not a restore, is rememberDevice reset and an error carried by
        // the launch intent passed to onServerMessage.
        if (savedInstanceState == null) {
            PreferenceUtils.putBoolean("rememberDevice", false)

            intent?.let { startIntent ->
                if (startIntent.hasExtra("KEY_ERROR_ON_UNSECURED_CONFIG")) {
                    onServerMessage(
                        startIntent.getParcelableExtra<Message>("KEY_ERROR_ON_UNSECURED_CONFIG")
                    )
                }
            }
        }

        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(broadcastReceiver, IntentFilter("FORGOT_PASSWORD_ACTION"))
    }

    /**
     * Resets session and MFA flags, sets the keyboard mode and shows one alert per flag found in
     * the intent. Each flag is removed after reading, so handling the same intent again does not
     * repeat its alert.
     */
    fun handleIntentExtras(savedInstanceState: Bundle?, intent: Intent?) {
        if (savedInstanceState == null) SessionState.getInstance().setSessionFlag(false)
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST or WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
        )
        BaseFragment.setMfaRequired(false)
        if (intent != null && intent.getBooleanExtra("timeout", false)) {
            intent.removeExtra("timeout")
            val timeoutType = intent.getIntExtra("KEY_SESSION_TIMEOUT_TYPE", 1)
            // postAtFrontOfQueue runs the alert on the main thread ahead of other queued messages.
            Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                // A missing timeout type reads as 1; only 2 picks the forced-timeout text, any
                // other value the inactivity text.
                if (timeoutType == 2) {
                    showAlert(R.string.AlertMessage_ForcedTimeout, R.string.AlertTitle_InActivity)
                } else {
                    showAlert(R.string.AlertMessage_InActivity, R.string.AlertTitle_InActivity)
                }
            }

            ActivityTracker.activityStack.clear()
            PreferenceUtils.putBoolean("FORCE_LOGOUT", false)
        }
        if (intent != null && intent.hasExtra("mobileAppRequired") && intent.getBooleanExtra("mobileAppRequired", false)) {
            intent.removeExtra("mobileAppRequired")
            Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                showAlert(
                    R.string.AlertMessage_MobileAccessRequired,
                    R.string.AlertTitle_MobileAccessRequired
                )
            }
        }
        // Uses the localized error for the invalid-attempts code when one exists, otherwise the
        // locked-user text, and offers the unlock button with LockedUserDialogState.
        if (intent != null && intent.getBooleanExtra("too_many_attempts", false)) {
            intent.removeExtra("too_many_attempts")
            Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                val errMsg = getLocalizedError(Utils.getStringForId(R.string.multiple_invalid_login_attempts))
                val message = if (TextUtils.isEmpty(errMsg)) getLockedUserMessage() else errMsg
                val button = Utils.getStringForId(R.string.unlock_login_label)
                showAlertDialog(message, button, LockedUserDialogState)
            }

            ActivityTracker.activityStack.clear()
            PreferenceUtils.putBoolean("FORCE_LOGOUT", false)
        }
        if (intent != null && intent.getBooleanExtra("service_stopped", false)) {
            intent.removeExtra("service_stopped")
            Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                showAlert(R.string.AlertMessage_Service_Stopped, R.string.AlertTitle_Sorry)
            }

            ActivityTracker.activityStack.clear()
            PreferenceUtils.putBoolean("FORCE_LOGOUT", false)
        }
        if (intent != null && intent.getBooleanExtra("user_on_hold", false)) {
            intent.removeExtra("user_on_hold")
            Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                showAlert(R.string.ER25108, R.string.AlertTitle_Sorry)
            }

            ActivityTracker.activityStack.clear()
            PreferenceUtils.putBoolean("FORCE_LOGOUT", false)
        }
    }

    /**
     * Always returns false, so the key event is never consumed; the keyboard is hidden on Enter,
     * and hiding is tried again if the first attempt throws. A null event does nothing.
     */
    fun hideKeyboardOnEnter(event: KeyEvent?): Boolean {
        if (event != null) {
            try {
                if (event.keyCode == KeyEvent.KEYCODE_ENTER) {// Hide keyboard on pressing "Enter".
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        usernameField?.windowToken, 0
                    )
                }
            } catch (e: Exception) {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    usernameField?.windowToken, 0
                )
            }
        }
        return false
    }

    override fun onRequestFinished() {
        val serviceResponseType: Int = SessionState.getInstance().getAccountIndex()
        // Account indexes 1025 and 1028 call finishRequest(false) instead of the parent's default
        // handling.
        if (serviceResponseType != 1025 && serviceResponseType != 1028) {
            super.onRequestFinished()
        } else {
            super.finishRequest(false)
        }
    }

    /**
     * Embeds the FDIC layout binding in Compose and fills it for the login page each time the view
     * is bound.
     */
    @Composable
    fun FdicLayout() {
        AndroidViewBinding(FdicLayoutBinding::inflate) {
            FdicHelper.showFdic(root, FdicPages.LOGIN)
        }
    }

    /**
     * Pads the username field on the right by the switch's width plus a margin, so text does not
     * run under the switch. For example, a 180 px wide switch on a phone gives 180 plus
     * Utils.dpToPx(12) px.
     */
    inner class RememberMeLayoutListener(val switchView: View) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val dp = Utils.dpToPx(if (PlatformUtils.isTablet()) 16 else 12)
            usernameField?.let { p ->
                p.setPadding(p.paddingLeft, p.paddingTop, switchView.width + dp, p.paddingBottom)
            }
            // Removing the listener after the first pass keeps later layouts from padding the
            // field again.
            switchView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Resolves every label from the configuration with a string resource as fallback, then puts
     * the form inside a modal sheet holding the full message of the day; the sheet starts hidden
     * and has no half-expanded state.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun LoginScreen(configuration: LoginPageConfiguration?) {
        val titleText: String = LoginManager.getLocalizedString(
            R.string.Username,
            configuration?.userNameLabelMap
        )

        val passwordLabel: String = LoginManager.getLocalizedString(
            R.string.Password_hint, configuration?.passwordLabelsMap
        )
        val forgotPassword: String = LoginManager.getLocalizedString(
            R.string.empty_string,
            configuration?.getForgotLoginData()?.LoginPageLinkLabel
        )

        val isRememberMeAvailable: Boolean? = configuration?.isRememberMeEnabled
        val rememberMeLabel: String = LoginManager.getLocalizedString(
            R.string.empty_string, configuration?.rememberMeLinkLabelMap
        )
        val loginButtonLabel: String = LoginManager.getLocalizedString(
            R.string.Btn_Login_Label,
            configuration?.loginButtonLabelsMap
        )

        val messageTitle: String = LoginMessageHelper.getLoginMessageTitle()

        val messageText =
            Utils.fromHtml(LoginMessageHelper.getLoginMessageForLocale()).toString()

        val scrollState = rememberScrollState()
        val bottomSheetState = rememberModalBottomSheetState(
            ModalBottomSheetValue.Hidden, skipHalfExpanded = true
        )
        val coroutineScope = rememberCoroutineScope()
        // The "More" menu entry decides whether more options are offered
        val showMoreOption = NavigationManager.getNavigationItems().stream()
            .anyMatch { item -> item.featureId == "More" }

        // Only the top corners of the sheet are rounded.
        ModalBottomSheetLayout(
            sheetContent = {
                MessageOfTheDaySheet(messageTitle, messageText)
            },
            sheetState = bottomSheetState,
            sheetShape = RoundedCornerShape(MUIDimens.sheetCornerRadius, MUIDimens.sheetCornerRadius, 0.dp, 0.dp)
        ) {
            LoginScreenInner(
                scrollState = scrollState,
                current = this,
                messageText = messageText,
                messageTitle = messageTitle,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                isMorePlansAvailable = showMoreOption,
                titleText = titleText,
                configuration = configuration,
                labelText = passwordLabel,
                isRememberMeAvailable = isRememberMeAvailable,
                loginMessage = rememberMeLabel,
                forgotPassword = forgotPassword,
                btnLogin = loginButtonLabel
            )
        }
    }

    /** The message of the day in full, shown in the bottom sheet. */
    @Composable
    fun MessageOfTheDaySheet(title: String, text: String) {
        Column(Modifier.padding(16.dp)) {
            Text(text = title, fontWeight = FontWeight.Bold)
            Text(text = text, modifier = Modifier.padding(top = 16.dp))
        }
    }

    /** The compose sign-in form: message banner, username, password, remember me, login button, forgot link, FDIC notice. */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun LoginScreenInner(
        scrollState: ScrollState,
        current: LoginFragment,
        messageText: String,
        messageTitle: String,
        coroutineScope: CoroutineScope,
        bottomSheetState: ModalBottomSheetState,
        isMorePlansAvailable: Boolean,
        titleText: String,
        configuration: LoginPageConfiguration?,
        labelText: String,
        isRememberMeAvailable: Boolean?,
        loginMessage: String,
        forgotPassword: String,
        btnLogin: String
    ) {
        // The whole form scrolls with the remembered scroll state.
        Column(Modifier.fillMaxSize().verticalScroll(scrollState).padding(16.dp)) {
            // The message of the day shows as a banner until dismissed; tapping it opens the sheet.
            if (messageShownState.value && messageText.isNotEmpty()) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = messageTitle,
                        modifier = Modifier.weight(1f).clickable { coroutineScope.launch { bottomSheetState.show() } }
                    )
                    // Closing the banner stores the interaction, so updateLoginUiState keeps it
                    // hidden on later visits.
                    TextButton(onClick = {
                        messageShownState.value = false
                        PreferenceUtils.putBoolean("isInteractedWithLoginMessage", true)
                    }) { Text(Utils.getStringForId(R.string.close)) }
                }
            }
            // A saved username makes the field read-only; the trailing button opens the chooser
            // only while userSheetVisibleState is true.
            OutlinedTextField(
                value = userNameState.value,
                onValueChange = { value -> userNameState.value = value },
                label = { Text(titleText) },
                readOnly = usernameSavedState.value,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                trailingIcon = if (userSheetVisibleState.value) {
                    { TextButton(onClick = { current.showChooseUserSheet() }) { Text("\u2026") } }
                } else null
            )
            OutlinedTextField(
                value = passwordState.value,
                onValueChange = { value -> passwordState.value = value },
                label = { Text(labelText) },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { current.submitLogin() }),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
            )
            // A null flag from a missing configuration hides the remember-me row, same as false.
            if (isRememberMeAvailable == true) {
                Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = loginMessage, modifier = Modifier.weight(1f))
                    Switch(checked = rememberMeState.value, onCheckedChange = { checked -> rememberMeState.value = checked })
                }
            }
            Button(onClick = { current.submitLogin() }, modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
                Text(btnLogin)
            }
            // The forgot link appears only when its resolved label is non-empty.
            if (forgotPassword.isNotEmpty()) {
                TextButton(onClick = { current.openForgotPasswordPage(Utils.getForgottenLoginLink(configuration)) }) {
                    Text(forgotPassword)
                }
            }
            FdicLayout()
        }
    }

    /**
     * Initializes TasManager and reads its risk assessments. Any score above the configured
     * threshold marks the device risky; for example, with threshold 50, scores 30 and 70 make it
     * risky. A risky device hides the form with the configured message; a failed assessment hides
     * it with a generic error.
     */
    fun runTrusteerRiskCheck() {
        timber.log.Timber.d("Executing Trusteer Risk Assessment")
        val tasConfiguration = ConfigLoader.get(TasConfiguration::class.java)
        val tasManager = TasManager.getInstance()
        var isRiskyEnvironment = false
        var isInitAssessmentSuccessful = true

        // Initialize the Trusteer SDK
        val returnCode = tasManager.initialize(tasConfiguration.tasClientInfoObj, requireActivity())
        // Return codes -9 and 0 allow the assessment; any other code is only logged, so the form
        // stays visible.
        if (returnCode != -9 && returnCode != 0) {
            timber.log.Timber.d("TAS Init failed due to %s", tasManager.getErrorDescription(returnCode))
        } else {
            val threshold = tasConfiguration.riskThreshold

            try {
                val bRTasData = TasManager.getInstance().getRiskAssessments()
                timber.log.Timber.d("Retrieved device risk assessment")
                for (data in bRTasData) {
                    if (data.getScore() > threshold) {
                        timber.log.Timber.w(
                            data.getName() + " exceeds configured risk threshold value of " + threshold
                        )
                        // Only the malware.any entry also logs malware details; it still marks the
                        // device risky like any other entry over the threshold.
                        if (data.getName() == "malware.any") {
                            timber.log.Timber.w(
                                "Malware discovered on device: %s",
                                tasManager.getMalwareDetails(data)
                            )
                        }
                        isRiskyEnvironment = true
                    }
                }
            } catch (e: TasDraException) {
                timber.log.Timber.e(e, "Tas Error")
                timber.log.Timber.d(e.methodName + " failed due to " + tasManager.getErrorDescription(e.returnCode))
                // A failure while reading assessments counts as unsuccessful and hides the form
                // even though no entry was judged risky.
                isInitAssessmentSuccessful = false
            }
        }

        if (isRiskyEnvironment) {
            hideLoginFields()
            showAlertMessage(
                tasConfiguration.displayErrorMessage.string, R.string.AlertTitle_Sorry
            )
        } else if (!isInitAssessmentSuccessful) {
            hideLoginFields()
            showAlert(
                R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry
            )
        }
    }

    /**
     * Hides the fragment's views and the host's locations link, disables saved users, and sets
     * isViewHidden so attemptLogin refuses to run.
     */
    fun hideLoginFields() {
        isViewHidden = true
        ViewUtils.hideAll(view)
        val loginActivity = activity as LoginActivity?
        if (loginActivity != null) {
            ViewUtils.hideById(
                loginActivity.getLoginContainer(), R.id.locations_link
            )
        }
        SavedUserStore.getInstance().disableSavedUsers()
    }

    /**
     * The view form's login: reads both fields, stores the name encrypted and the password as
     * typed, records remember-me, then checks that neither field is empty before loading and
     * continuing.
     */
    @Throws(SecurityException::class)
    fun attemptLogin() {
        if (!isViewHidden) {
            LoginSessionTracker.begin()
            timber.log.Timber.d("Set preferred Login mode to USERNAME_LOGIN")
            PreferenceUtils.putString(PreferenceKeys.preferredLoginModeKey(), "username_login")
            loginButton?.isEnabled = false

            // A null text counts as an empty name, which then stops the login below.
            val usernameRecieved = if (usernameField?.unmaskedText != null) {
                usernameField?.unmaskedText.toString()
            } else {
                ""
            }

            savedUsername = SecurePreferenceUtils.encryptString(usernameRecieved)

            val passwordRecieved = if (passwordField?.text != null) {
                passwordField?.text.toString()
            } else {
                ""
            }

            savedPassword = passwordRecieved
            BiometricUtils.currentUsername = usernameRecieved

            // Only writes true; an unchecked switch leaves an earlier stored value alone.
            if (saveUserIdSwitch?.isChecked == true) {
                PreferenceUtils.putBoolean(PreferenceKeys.rememberMeKey(), true)
            }
            // The keyboard is hidden first and forced open again on the empty field, if there is
            // one.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                loginButton?.windowToken,
                0
            )
            // An empty field re-enables the button and focuses that field; no loading starts and
            // savedUsername keeps the encrypted empty name.
            if (TextUtils.isEmpty(usernameRecieved)) {
                loginButton?.isEnabled = true

                imm.toggleSoftInputFromWindow(
                    usernameField?.windowToken,
                    InputMethodManager.SHOW_FORCED,
                    0
                )
                usernameField?.requestFocus()
            } else if (TextUtils.isEmpty(savedPassword)) {
                loginButton?.isEnabled = true

                imm.toggleSoftInputFromWindow(
                    passwordField?.windowToken,
                    InputMethodManager.SHOW_FORCED,
                    0
                )
                passwordField?.requestFocus()
            } else {
                startLoading() // only a login that goes ahead waits: an empty field leaves the screen to the user
                proceedWithLogin(usernameRecieved)
            }
        }
    }

    /**
     * Resets demo mode, enables it when the name fully matches a demo pattern, records the login
     * and then starts either the migration screen or the CallSignHelper session.
     */
    fun proceedWithLogin(rUserName: String) {
        val demoConfiguration = ConfigLoader.get(DemoConfiguration::class.java)
        Utils.setMuiDemoEnabled(false)
        DemoModeManager.setDemoMode(false)

        if (demoConfiguration.isEnabled) {
            val muiRadioSelection: Boolean = Utils.isMuiDemoSelected()
            val userIdRegex = Regex(demoConfiguration.userIdPattern)

            // The plain demo pattern is tested first, so a name matching both patterns gets demo
            // mode with false; only names failing it are tried against the MUI pattern.
            if (userIdRegex.matches(rUserName)) {
                timber.log.Timber.d("NOT a mui demo user")
                Utils.setMuiDemoEnabled(muiRadioSelection)
                DemoModeManager.enableDemoMode(muiRadioSelection, false)
            } else {
                val MUIUserIdRegex = Regex(demoConfiguration.muiUserIdPattern)

                if (MUIUserIdRegex.matches(rUserName)) {
                    timber.log.Timber.d("MUI demo USER")
                    Utils.setMuiDemoEnabled(muiRadioSelection)
                    DemoModeManager.enableDemoMode(muiRadioSelection, true)
                }
            }
        }
        LoginHistory.record(rUserName, savedUsername)

        // Migration runs only when enabled and not already shown for this same name; a repeated
        // attempt with that name goes straight to the session.
        if (Utils.shouldShowFirstTimeLoginMigration()
            && lastMigratedUsername != SecurePreferenceUtils.decryptString(savedUsername)
        ) {
            val migrationIntent = Intent(requireActivity(), FirstTimeLoginMigrationActivity::class.java)
            migrationIntent.putExtra("username", SecurePreferenceUtils.decryptString(savedUsername))
            isLoginInProgress = true
            lastMigratedUsername = SecurePreferenceUtils.decryptString(savedUsername)

            // The result comes back to loginResultLauncher, which starts the session itself on
            // success.
            loginResultLauncher.launch(migrationIntent)
        } else {
            SessionState.getInstance().setDeviceInfo(NSCoordinator.getDeviceInfo())
            lastMigratedUsername = null
            CallSignHelper.startSession(
                CallSignHelper.createUserId(SecurePreferenceUtils.decryptString(savedUsername)),
                CallSignHelper.getApplicationId(),
                CallSignHelper.getEnvironment(),
                this
            )
        }
    }

    /**
     * Treats a new launch intent as a fresh screen: handles its extras as on first creation, drops
     * stored credentials and progress, pauses the session timer, clears the activity stack and
     * logs in with temporary credentials when present.
     */
    override fun onNewIntent(newIntent: Intent) {
        timber.log.Timber.d("onNewIntent")
        super.onNewIntent(newIntent)
        handleIntentExtras(null, newIntent)
        resetLoginState()
        dismissProgress()
        SessionTimer.getInstance().pause()
        ActivityTracker.activityStack.clear()
        loginButton?.isEnabled = true
        PreferenceUtils.putBoolean("rememberDevice", false)

        if (newIntent.hasExtra("KEY_LOGIN_WITH_TEMP_CREDENTIALS")) {
            handleTempCredentials(newIntent)
        }
    }

    /**
     * Breaks the remember-me label for the switch. "Remember my user ID" (19 characters, second
     * space at 11) becomes "Remember my" and "user ID" on two lines; "Remember me" (11 characters,
     * one space) becomes "Remember" and "me".
     */
    fun formatRememberMeText(text: String): String {
        // Text shorter than 10 characters stays on one line
        if (text.length < 10) return text

        // Without a second space, every space becomes a line break
        if (findSpaceIndex(text) == -1) {
            return text.replace(" ", "\n")
        }

        // Split the text at the second space
        val secondSpaceIndex = findSpaceIndex(text)
        // The second space itself is dropped: the first chunk ends before it and the second begins
        // after it.
        val firstChunk = text.substring(0, secondSpaceIndex)
        val secondChunk = text.substring(secondSpaceIndex + 1)

        return """
                $firstChunk
                $secondChunk
                """.trimIndent()
    }

    /**
     * Returns the index of the second space, or -1 when there is none or when the only space is
     * the last character. For "ab c d" it returns 4.
     */
    fun findSpaceIndex(text: String): Int {
        // Find the index of the first space
        val firstSpaceIndex = text.indexOf(' ')

        // If no space is found or the space is at the end of the text, return -1
        if (firstSpaceIndex == -1 || firstSpaceIndex == text.length - 1) return -1

        // Find the index of the second space
        return text.indexOf(' ', firstSpaceIndex + 1)
    }

    /**
     * Re-enables the form, then handles known login errors itself: only for account index 1025
     * with arg1 2008 does it look at the error code; 2016 and the pair 2017/1022 get their own
     * alerts. Anything unhandled goes to the parent.
     */
    override fun onServiceError(msg: Message) {
        loginButton?.isEnabled = true
        isLoginInProgress = false

        try {
            if (SessionState.getInstance().getAccountIndex() == 1025 && msg.arg1 == 2008) {
                val errorObj = SessionState.getInstance().getErrorContainer(msg.arg2)
                if (errorObj != null && errorObj.errorCode != null) {
                    // Trimming drops spaces and control characters at both ends before comparing
                    // codes case-insensitively.
                    val errCode = errorObj.errorCode.trim { it <= ' ' }
                    if (errCode.equals(Utils.getStringForId(R.string.errorcode_nomfa), ignoreCase = true)) {
                        // The no-MFA code continues the login as a legacy FI with the stored
                        // credentials.
                        performCredentialLogin(savedUsername, savedPassword, true)
                        return
                    } else if (errCode.equals(
                            Utils.getStringForId(R.string.multiple_invalid_login_attempts),
                            ignoreCase = true
                        )
                    ) {
                        dismissProgress()
                        var errMsg = getLocalizedError(errCode)

                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = getLockedUserMessage()
                        }
                        val button =
                            Utils.getStringForId(R.string.unlock_login_label)
                        showAlertDialog(
                            errMsg,
                            button,
                            LockedUserDialogState
                        )
                        return
                    } else if (errCode.equals(
                            Utils.getStringForId(R.string.temporary_password_expired_error_code),
                            ignoreCase = true
                        )
                    ) {
                        dismissProgress()
                        var errMsg = getLocalizedError(errCode)
                        if (TextUtils.isEmpty(errMsg)) {
                            // A temporary-password message for a non-legacy user may offer the
                            // unlock option; the legacy branch below passes false so it never
                            // does.
                            errMsg = getTemporaryPasswordMessage(true)
                        }
                        val button =
                            Utils.getStringForId(R.string.forgot_login_label)
                        showAlertDialog(
                            errMsg,
                            button,
                            TemporaryPasswordDialogState
                        )
                        return
                    } else if (errCode.equals(
                            Utils.getStringForId(R.string.temporary_password_expired_legacy_user_error_code),
                            ignoreCase = true
                        )
                    ) {
                        dismissProgress()
                        var errMsg = getLocalizedError(errCode)
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = getTemporaryPasswordMessage(false)
                        }
                        showAlertWithButton(
                            errMsg,
                            R.string.AlertTitle_Sorry,
                            R.string.close
                        )
                        return
                    } else if ((errCode.equals("AUTH_10083", ignoreCase = true) ||
                                errCode.equals("27069", ignoreCase = true)) && Utils.isBmaEnabled()
                    ) {
                        // Restores the remember-me flag and saved name stashed in the ConsumerTemp
                        // keys by submitLogin or onLoginClick, marks the user as the Bma user with
                        // TinEnabled, then retries the login.
                        PreferenceUtils.putBoolean(
                            PreferenceKeys.rememberMeKey(),
                            PreferenceUtils.getBoolean("ConsumerTempSavedKey")
                        )
                        SecurePreferenceUtils.putStringForKey(
                            PreferenceKeys.savedUsernameKey(false),
                            SecurePreferenceUtils.getStringForKey("ConsumerTempUserNameSavedKey")
                        )
                        SessionState.getInstance().setTinEnabled(true)
                        PreferenceUtils.putBoolean("BmaCurrentUser", true)

                        if (!Utils.isComposeLoginEnabled()) {
                            if (Utils.shouldShowFirstTimeLoginMigration() && !TextUtils.isEmpty(savedUsername)
                                && !TextUtils.isEmpty(savedPassword)
                            ) {
                                usernameField?.unmaskedText = SecurePreferenceUtils.decryptString(savedUsername)
                                passwordField?.setText(savedPassword)
                                passwordField?.transformationMethod =
                                    PasswordTransformationMethod()
                            }
                            // The retry goes through the view form's normal path, reading the
                            // fields refilled above.
                            attemptLogin()
                        } else {
                            if (Utils.shouldShowFirstTimeLoginMigration() && !TextUtils.isEmpty(savedUsername)
                                && !TextUtils.isEmpty(savedPassword)
                            ) {
                                userNameState.value = SecurePreferenceUtils.decryptString(savedUsername)
                                passwordState.value = savedPassword.toString()
                            }
                            val rUserName: String = SecurePreferenceUtils.decryptString(savedUsername)
                            // The compose retry skips submitLogin, so the ConsumerTemp stash and
                            // the Bma flags just set are not overwritten.
                            performLogin(rUserName, savedPassword.toString(), rememberMeState.value)
                        }
                        return
                    }
                }
            } else {
                if (msg.arg1 == 2016) {
                    showAlert(
                        R.string.AlertMessage_ServiceUnavailable,
                        R.string.AlertTitle_Sorry
                    )
                    return
                }
                if (msg.arg1 == 2017 && msg.arg2 == 1022) {
                    showAlert(
                        R.string.AlertMessage_MobileAccessRequired,
                        R.string.AlertTitle_MobileAccessRequired
                    )
                    return
                }
            }
            // Every error not handled above reaches the parent's handling.
            super.onServiceError(msg)
        } catch (ex: SecurityException) {
        }
    }

    /**
     * The unlock wording is used only when credential recovery is enabled and the user is not
     * legacy; otherwise the text depends only on whether FI contact info exists.
     */
    fun getTemporaryPasswordMessage(isNotLegacyUser: Boolean): String {
        return if (Utils.isCredentialRecoveryEnabled() && isNotLegacyUser) {
            if (Utils.hasFiContactInfo()) {
                resources.getString(R.string.temporary_password_alert_message_with_unlock_and_fi_contact_info)
            } else {
                resources.getString(R.string.temporary_password_alert_message_with_unlock_option_only)
            }
        } else {
            if (Utils.hasFiContactInfo()) {
                resources.getString(R.string.temporary_password_alert_message_with_fi_contact_info_only)
            } else {
                resources.getString(R.string.temporary_password_alert_message_generic)
            }
        }
    }

    /**
     * Sets isLegacyFi for later success handling. An already authenticated user goes straight to
     * the legacy login; otherwise the preference is saved and a client-credential login is sent.
     * In both paths the credentials are attached only for a legacy FI.
     */
    @Throws(SecurityException::class)
    fun performCredentialLogin(username: String?, password: String?, isLegacyFI: Boolean) {
        isLegacyFi = isLegacyFI
        if (LoginManager.isUserAuthenticated(username, password)) {
            val legacyIntent = Intent()
            if (isLegacyFI) {
                legacyIntent.putExtra("username", SecurePreferenceUtils.decryptString(username))
                legacyIntent.putExtra("password", password)
            }
            proceedWithLegacyLogin(legacyIntent)
        } else {
            val loginIntent = intent
            // A failed preference save stops here with an error alert and no request is sent.
            if (!LoginManager.saveLoginPreference(loginIntent, username, password)) {
                showAlert(
                    R.string.AlertMessage_BackendServerError,
                    R.string.AlertTitle_Sorry
                )
                return
            }
            val credentialInfo = ClientCredentialInfoObj()
            if (isLegacyFI) {
                credentialInfo.setUserName(SecurePreferenceUtils.decryptString(username))
                credentialInfo.setPassword(password)
            }
            loginWithClientCredentials(credentialInfo, true)
        }
    }

    /**
     * Reads only the view form's switch; in the compose form the switch is never bound, so this
     * returns false.
     */
    fun isRememberMeChecked(): Boolean {
        return saveUserIdSwitch?.isChecked == true
    }

    /**
     * A null or empty link does nothing; otherwise the forgot-password web screen opens with the
     * link and an offering_id header naming the app type.
     */
    fun openForgotPasswordPage(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val hostActivity = requireActivity()
            val headers = HashMap<String, String>()
            headers["offering_id"] = AppIdentity.getAppTypeName()
            val forgotIntent = Intent(hostActivity, ForgotPasswordActivity::class.java)
            forgotIntent.putExtra("WEBVIEW_REQUEST_URL", url)
            forgotIntent.putExtra("KEY_WEBVIEW_REQUEST_HEADER", headers)
            hostActivity.startActivity(forgotIntent)
        }
    }

    /**
     * The compose form's submit: shows loading, stashes the remember-me flag and saved name in the
     * ConsumerTemp keys for onServiceError's Bma retry, clears the Bma flags and logs in.
     */
    fun submitLogin() {
        startLoading()
        SessionState.getInstance().setTinEnabled(false)
        PreferenceUtils.putBoolean("ConsumerTempSavedKey", PreferenceUtils.getBoolean(PreferenceKeys.rememberMeKey()))
        SecurePreferenceUtils.putStringForKey(
            "ConsumerTempUserNameSavedKey",
            SecurePreferenceUtils.getStringForKey(PreferenceKeys.savedUsernameKey())
        )
        PreferenceUtils.putBoolean("BmaCurrentUser", false)
        // A locked saved username logs in with the decrypted savedUsername; otherwise, or when
        // nothing is stored, the field's text is used.
        if (usernameSavedState.value) {
            if (!savedUsername.isNullOrEmpty()) {
                timber.log.Timber.d("sUserName : " + savedUsername)
                val rUserName: String = SecurePreferenceUtils.decryptString(savedUsername)
                performLogin(rUserName, passwordState.value, rememberMeState.value)
                return
            }
        }
        timber.log.Timber.d("userName.value : " + userNameState.value)
        performLogin(userNameState.value, passwordState.value, rememberMeState.value)
    }

    /**
     * The view form's submit: same stash and flag reset as submitLogin, then attemptLogin. The
     * content view is made unclickable while attemptLogin runs and clickable again after it
     * returns.
     */
    fun onLoginClick() {
        val contentView = window.decorView.findViewById<View>(android.R.id.content)
        try {
            contentView?.isClickable = false
            SessionState.getInstance().setTinEnabled(false)
            PreferenceUtils.putBoolean("ConsumerTempSavedKey", PreferenceUtils.getBoolean(PreferenceKeys.rememberMeKey()))
            SecurePreferenceUtils.putStringForKey(
                "ConsumerTempUserNameSavedKey",
                SecurePreferenceUtils.getStringForKey(PreferenceKeys.savedUsernameKey())
            )
            PreferenceUtils.putBoolean("BmaCurrentUser", false)
            attemptLogin()
            contentView?.isClickable = true
        } catch (e: Exception) {
            timber.log.Timber.d("mLoginClickListener Exception - %s", e.toString())
        }
    }

    /**
     * Implemented by a host activity that wants to hear when the view form's chooser switches
     * user.
     */
    interface UserSwitchListener {
        fun onUserSwitched()
    }

    /**
     * Shared by all instances: savedUsername is stored encrypted, savedPassword as typed.
     */
    companion object {
        var savedUsername: String? = null
        var savedPassword: String? = null
        var isLegacyFi = false
        /**
         * Set while a login request or the migration screen is pending; the view form's Enter key
         * checks it so a second login cannot start.
         */
        var isLoginInProgress = false

        /**
         * Action ids carried in dialog events; onConfirmationEvent and onRejectionEvent match them
         * to decide what follows.
         */
        private const val LockedUserDialogState = 0
        private const val TemporaryPasswordDialogState = 1
        private const val DeleteUserDialogState = 2
    }
}
