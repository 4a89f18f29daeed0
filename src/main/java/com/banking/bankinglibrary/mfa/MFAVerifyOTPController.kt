/*
 * Runs the MFA code-entry step: the user types a verification code, and the code is turned into a
 * signed request for an access token. The outcome then drives login, profile linking or an error
 * dialog. onCreate picks a contact option from the intent extras and shows a Compose screen whose
 * hint text depends on that option. The shared stateManager must be set through
 * setVerifyOTPStateManager before the screen first composes; its LiveData streams then feed the
 * success, failure, linking and locked-user handlers. After a successful code, LoginService
 * progress comes back through the network listener callbacks onBegin, onSuspend, onEnd and
 * onMessage. Dialog button taps return through the @Subscribe handler.
 */
package com.banking.bankinglibrary.mfa

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.PasswordResetActivity
import com.banking.bankinglibrary.activities.PostLoginConditionsActivity
import com.banking.bankinglibrary.activities.fragment.LoginFlowFragment
import com.banking.bankinglibrary.components.AppRater
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.services.LoginService
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.utils.ProfileStatusUtils
import com.banking.bankinglibrary.utils.AccountsLauncher
import com.banking.bankinglibrary.utils.Prefs as PreferenceUtils
import com.banking.core.commands.PostMeltaTecActionCommand
import com.banking.core.models.response.MeltaTecResponseModel
import com.banking.core.models.response.ErrorResponse
import com.intuit.security.SecureVaultException
import app.session.SessionState
import unnamed.ContactAction
import unnamed.ContactActionType
import unnamed.MFAFlowType
import unnamed.MfaContactOption
import unnamed.MfaDimens
import unnamed.MfaTheme
import unnamed.materialExtendedColors
import unnamed.CodeTextField
import unnamed.DialogSheetError
import unnamed.LinkText
import unnamed.LoadingOverlay
import databinding.MfaOptionsControllerBinding
import oauth.signing.OAuthUtil
import app.push2.PulsateSetup
import meltatec.MeltaTecInitializer
import app.model.HandlerCallback
import app.navigation2.AppNavigator
import app.login.VaultManager
import app.login.VaultUtils
import app.auth.keys.PreferenceKeys
import app.banking.dialogs.MultiButtonConfirmationDialogFragment as DialogSheet
import cookies.SessionCookies
import config.ConfigLoader
import org.greenrobot.eventbus.Subscribe
import logging.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import javax.inject.Inject

/**
 * The activity is both the network listener given to SessionState and the lifecycle owner for
 * every LiveData observer. Results therefore arrive only while it is alive, and observers stop
 * when it is destroyed.
 */
class MFAVerifyOTPController : Hilt_MFAVerifyOTPController(), HandlerCallback, NetworkEventListener {

    /**
     * Inflated in onCreate. Being lateinit, reading it before onCreate throws.
     */
    lateinit var mfaOptionsControllerBinding: MfaOptionsControllerBinding
    /**
     * Null until setVerifyOTPStateManager runs. VerifyOTPScreen dereferences it with !!, so
     * composing before it is set throws, while the other uses go through ?. and silently do
     * nothing.
     */
    private var stateManager: MfaViewModel? = null
    /**
     * Event type 1 always pairs with genericErrorDialogTag. onConfirmationEvent matches this type,
     * finds the dialog by that tag, dismisses it, then finishes and opens settings.
     */
    private val genericErrorEventType = 1
    private val genericErrorDialogTag = "DIALOG_GENERIC_ERROR_ID"
    /**
     * Event type 2 is posted only by the success dialog. onConfirmationEvent answers it by
     * clearing the loaded flag, finishing and opening settings.
     */
    private val authSuccessEventType = 2
    private val authSuccessDialogTag = "DIALOG_AUTHENTICATION_SUCCESS_TAG_ID"

    /**
     * Field-injected by Hilt, so it can be used only once super.onCreate has run.
     */
    @Inject
    lateinit var router: AppNavigator

    /**
     * Copied from stateManager.callback in setVerifyOTPStateManager. The submit button sends the
     * signed code through it, so while it is null a tap sends nothing.
     */
    var authHeaderListener: AccessTokenRequester? = null

    /**
     * Resets the view model and clears the pending flag before showing the dialog, so session
     * state is not left pending while it is open. Its OK button posts event type 1.
     */
    private fun showGenericError() {
        stateManager?.resetState()
        SessionState.getInstance().setPendingFlag(false)
        Utils.showConfirmationDialog(this, Utils.getResourceString(R.string.AlertTitle_Sorry),
            Utils.getResourceString(R.string.AlertMessage_BackendServerError),
            genericErrorDialogTag, DialogConfirmationEvent(genericErrorEventType))
    }

    /**
     * Runs in lifecycleScope, so if the activity is destroyed during the 100 ms delay nothing
     * below runs. Vault and session are cleared before LoginActivity starts with CLEAR_TOP and the
     * keyRestartGroup extra, and then this activity finishes.
     */
    private fun startOver() {
        lifecycleScope.launch {
            delay(100)
            VaultManager.clearStorage()
            SessionState.getInstance().reset()
            val restartLogin = Intent(applicationContext, LoginActivity::class.java)
            restartLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            restartLogin.putExtra("keyRestartGroup", true)
            startActivity(restartLogin)
            finish()
        }
    }

    /**
     * Turns the option's actions into a set of types and takes the first match in a fixed order:
     * Text, Call, Email, Authenticator, CustomerSupport. Example: an option holding both Call and
     * Authenticator yields the "at info" text from the Call branch. A null option, null actions,
     * or only an Edit action (as onCreate builds for the edit flow) fall to the generic sentence.
     */
    fun buildVerificationHint(mfaContactOption: MfaContactOption?): String {
        val actionTypes = mfaContactOption?.actions?.map { it.type }?.toSet()
        return when {
            actionTypes?.contains(ContactActionType.Text) == true ->
                "Within a minute, you'll receive a verification code at ${mfaContactOption?.info}."
            actionTypes?.contains(ContactActionType.Call) == true ->
                "Within a minute, you'll receive a verification code at ${mfaContactOption?.info}."
            actionTypes?.contains(ContactActionType.Email) == true ->
                "Within a minute, you'll receive a verification code at ${mfaContactOption?.info}."
            actionTypes?.contains(ContactActionType.Authenticator) == true ->
                "Enter the code generated by your authenticator app."
            actionTypes?.contains(ContactActionType.CustomerSupport) == true ->
                "Please enter the verification code provided by customer service."
            else -> "Please enter the verification code."
        }
    }

    /**
     * Keeps the typed code in remembered state and observes loading and error LiveData. An error
     * dialog appears whenever the error holds a non-null message. Each dismiss action calls
     * clearError, which empties the LiveData so the dialog disappears on the next recomposition.
     */
    @Composable
    fun VerifyOTPScreen(
        contactActionId: String,
        contactOption: MfaContactOption?
    ) {
        val verificationCode = remember{ mutableStateOf("") }
        val viewModel = stateManager!!
        val loading by viewModel.loadingLiveData.observeAsState(false)
        val errorResponse by viewModel.errorLiveData.observeAsState(null)
        errorResponse?.let { response ->
            response.message?.let {
                // The XML error code takes precedence. codeAsString is used only when xmlErrorCode
                // is null.
                val code = response.xmlErrorCode ?: response.codeAsString
                // The destructuring order must match the Quadruple arguments below: message,
                // action, title, button text. Swapping an argument would put, for example, the
                // title where the message goes.
                val (message, action, title, buttonText) =
                    when(code) {
                        "AUTH_10024" -> {
                            Quadruple(
                                Utils.getResourceString(R.string.AlertMessage_InActivity),
                                {
                                    viewModel.clearError()
                                    startOver()
                                },
                                Utils.getResourceString(R.string.AlertTitle_InActivity),
                                Utils.getResourceString(R.string.AlertButton_OK))
                        }
                        "25110" -> {
                            Quadruple(
                                response.message!!,
                                {
                                    viewModel.clearError()
                                    startOver()
                                },
                                "Error",
                                Utils.getResourceString(R.string.AlertButton_OK))
                        }
                        "AUTH_10017", "AUTH_10052" -> {
                            Quadruple(
                                Utils.getResourceString(R.string.mfa_invalid_code_error_message),
                                {
                                    viewModel.clearError()
                                },
                                Utils.getResourceString(R.string.mfa_invalid_code_error_title),
                                Utils.getResourceString(R.string.AlertButton_OK))
                        }
                        else -> {
                            Quadruple(
                                response.message!!,
                                {
                                    viewModel.clearError()
                                },
                                "Error",
                                Utils.getResourceString(R.string.AlertButton_OK))
                        }
                    }
                DialogSheetError(title, message, buttonText, action)
            }
        }

        // A Box lets LoadingOverlay draw on top of the whole Column.
        Box(
            Modifier.fillMaxSize()
        ){
            Column(
                Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .background(color = Color.White)
                    .padding(MfaDimens.contentPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = buildVerificationHint(contactOption),
                    modifier = Modifier.padding(bottom = MfaDimens.contentPadding),
                    style = MaterialTheme.typography.body1
                )

                Row(
                    Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                    ){
                    // Input longer than 10 characters is dropped, keeping the previous value.
                    // Example: pasting 11 digits leaves the field's stored code unchanged.
                    CodeTextField(
                        modifier = Modifier.weight(4f),
                        label = "Verification code",
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done,
                        onValueChange = {
                            if (it.length <= 10) {
                                verificationCode.value = it
                            }
                        }
                    )
                }
                Spacer(Modifier.height(MfaDimens.contentPadding))
                // Only finishes this activity. No session or vault state is cleared here, unlike
                // startOver.
                LinkText("Try another method", MaterialTheme.colors.primary, Alignment.Center) {
                    finish()
                }
                Spacer(Modifier.weight(1f))
                // Enabled only when the code has at least 4 characters: "123" leaves it disabled,
                // "1234" enables it. Taps while the state manager reports loading are ignored. The
                // contact action id goes into the signed URL only when isAuthenticatorAction
                // accepts it; otherwise an empty string is used.
                Button(
                    onClick = {
                        if (stateManager?.isLoading() == false) {
                            val actionId =
                                if (isAuthenticatorAction(contactOption, contactActionId)) contactActionId else ""
                            authHeaderListener?.requestAccessToken(
                                OAuthUtil.buildPlaintextSignedUrl(verificationCode.value, actionId)
                            )
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = verificationCode.value.isNotEmpty() && verificationCode.value.length >= 4,
                    shape = MaterialTheme.shapes.large,
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.materialExtendedColors.buttonBackground)
                ) {
                    Text(Utils.getResourceString(R.string.core_dialog_ok))

                }

            }
            // loading starts as false through observeAsState, and the overlay receives that
            // boolean on every recomposition.
            loading?.let { LoadingOverlay(it) }
        }

    }

    /**
     * The binding's root becomes the content before the toolbar title is set and before the
     * ComposeView is found by id inside it. setContent comes last, and VerifyOTPScreen needs
     * stateManager set by its first composition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mfaOptionsControllerBinding = MfaOptionsControllerBinding.inflate(layoutInflater)
        setContentViewOrAppend(mfaOptionsControllerBinding.root, false)
        toolbar.setTitle(Utils.getResourceString(R.string.mfa_options_verify_screen_title))
        AppRater.getInstance(this).setActivityContext(this)
        MFAVerifyOTPSetup.attach(this)
        findViewById<ComposeView>(R.id.compose_view).setContent {
            // With a non-empty mfaContactActionId, the option is looked up among
            // getContactOptions(). Without one, an Edit option is built when mfaFlowType equals
            // MFAFlowType.EDIT's string; any other or missing flow type gets a Customer Support
            // option. Both built options carry an empty action id.
            val contactActionId = intent.getStringExtra("mfaContactActionId") ?: ""
            val contactOption = if(contactActionId.isNotEmpty())
                findContactOption(getContactOptions(), contactActionId)
            else {
                val mfaFlowType = intent.getStringExtra("mfaFlowType") ?: ""
                if(mfaFlowType == MFAFlowType.EDIT.toString()){
                    MfaContactOption("Edit", listOf(ContactAction("",
                        ContactActionType.Edit)))
                } else {
                    MfaContactOption("Customer Support", listOf(ContactAction("",
                        ContactActionType.CustomerSupport)))
                }
            }
            MfaTheme {
                VerifyOTPScreen(contactActionId = contactActionId, contactOption = contactOption)
            }

        }

    }

    /**
     * While a request is loading, back is consumed and the screen stays. Otherwise the activity
     * finishes and false is returned, so the key is reported as not handled. Other keys go to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Back is ignored while a request is in progress
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {

            if(stateManager?.isLoading() == true){
                 true // Consumes the event
            } else {
                finish()
                return false
            }
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Unregistering here pairs with onResume, so this activity receives confirmation events only
     * while resumed.
     */
    override fun onPause() {
        Utils.getCacheInstance().unregister(this)
        super.onPause()
    }

    /**
     * Registration happens before super.onResume and is undone in onPause.
     */
    override fun onResume() {
        Utils.getCacheInstance().register(this)
        super.onResume()
    }

    /*
     * method for saving client token info in vault
     */
    fun saveClientCredentials(
        consumerKey: String,
        consumerSecret: String
    ){
        // Writes both values into the vault for VaultUtils.getLoginClass(). If that vault is not
        // open, nothing is written and SecureVaultException is thrown. handleRegularLoginFlow does
        // not catch it, so the exception leaves the LiveData observer.
        Logger.appLogger.info("inside save Client Credentials.")
        val crypto = VaultManager.getVault(VaultUtils.getLoginClass())
        if (crypto.isOpen) {
            crypto.putValue(PreferenceKeys.getProfileKey(), consumerKey)
            crypto.putValue(
                PreferenceKeys.getProfileSecret(),
                consumerSecret
            )
        } else {
            throw SecureVaultException("Secure Vault Not Open", null)
        }
    }
    /*
       * MFA OTP Verification success call back
       */
    private fun onRegularLoginOTPSuccessfulResponse(container: VerifyOtpViewModel?) {
        // A null emission from verifyOtpLiveData is ignored. Only a non-null container continues
        // into the regular login flow.
        Logger.appLogger.info("MFAVerifyOTPController onSuccessfulResponse()")
        container?.let {
            handleRegularLoginFlow(container)
        }
    }

    /*
     * Saves the client credentials and starts the login service
     */
    fun handleRegularLoginFlow(verifyOTPViewModel: VerifyOtpViewModel) {
        // A missing key or secret is stored as an empty string rather than skipped. The activity
        // registers itself as a network listener, keyed by LoginFlowFragment.launchTimeMillis,
        // before starting LoginService so the service's callbacks reach it. The activity's own
        // Intent object is retargeted to LoginService, so every extra it carries goes to the
        // service.
        Logger.appLogger.info("inside handle Regular Login Flow")
        val consumerKey = verifyOTPViewModel.response?.consumerKey ?: ""
        val consumerSecret = verifyOTPViewModel.response?.consumerSecret ?: ""
        saveClientCredentials(consumerKey, consumerSecret)
        SessionState.getInstance().addNetworkListener(LoginFlowFragment.launchTimeMillis, this)
        val loginServiceIntent = intent
        loginServiceIntent.setClass(applicationContext, LoginService::class.java)
        startService(loginServiceIntent)
    }
    /*
  * MFA OTP Verification failure call back
  */
    private fun onAccessTokenFailureResponse(message: Message?) {
        // A null message is dropped without any dialog.
        message?.let{
            Logger.appLogger.info("onAccessTokenFailureResponse is called! result: $it")
            handleProfileLinkingError(it)
        }
    }

    fun handleProfileLinkingError(message: Message) {
        // arg2 selects the error container held by SessionState. The error code is trimmed of
        // leading and trailing characters at or below a space, then mapped to text. Example: "
        // E1\n" becomes "E1". No container or no code gives the generic dialog with event type 1.
        Logger.appLogger.info("handleProfileLinkingError is called! message: $message")
        // Get error data
        val errorDC =
            SessionState.getInstance().getErrorContainer(message.arg2)
        Logger.appLogger.info("handleProfileLinkingError is called! errorDC: $errorDC")
        val errorCode = errorDC?.errorCode

        errorCode?.let{ showErrorDialog(Utils.getErrorMessageForCode(it.trim { ch -> ch <= ' ' }))} ?: run {
            Logger.appLogger
                .warning("handleProfileLinkingError is called and showing Generic Application Error!")
            Utils.showConfirmationDialog(
                this,
                Utils.getResourceString(R.string.AlertTitle_Sorry),
                Utils.getResourceString(R.string.AlertMessage_BackendServerError),
                genericErrorDialogTag, DialogConfirmationEvent(genericErrorEventType)
            )
        }
    }

    /**
     * Not cancellable, so the only way out is the button, which posts event type 2.
     */
    fun showAuthenticationSuccessDialog() {
        Logger.appLogger.info("MFAVerifyOTPController onAuthenticationSuccessfulResponse and showing success dialog.")
        val message = Utils.getResourceString(R.string.authenticate_linked_profile_success_message)
        val buttonText = Utils.getResourceString(R.string.core_dialog_ok)
        val dialog = DialogSheet.Builder(message)
            .setTitleVisible(false)
            .setCancellable(false)
            .setPositiveButton(buttonText, DialogConfirmationEvent(authSuccessEventType))
            .build()
        dialog.show(supportFragmentManager, MFAVerifyOTPController::class.java.name)
    }

    /**
     * The button posts a DialogConfirmationEvent built without a type argument. This dialog and
     * the success dialog use the class name as their fragment tag.
     */
    fun showErrorDialog(errorMessage: String){
        val options = DialogSheet.Builder(errorMessage)
            .setTitleVisible(false)
            .setPositiveButton(Utils.getResourceString(R.string.core_dialog_ok), DialogConfirmationEvent())
            .build()
        options.show(supportFragmentManager, MFAVerifyOTPController::class.java.name)
    }

    /**
     * Clears vault storage, session state and cookies, then marks the session as timed out.
     * launchAndFinish calls this only after it has started the next activity.
     */
    override fun onPosition(timeoutType: Int) {
        VaultManager.clearStorage()
        SessionState.getInstance().reset()

        SessionCookies.clearCookies()
        sessionTimedOut = true
    }

    /*
     * On link profile request response call back
     */
    private fun onLinkProfileRequestResponse(result: ProfileLinkingState) {
        // Disclosure and Linked results finish this activity before the router navigates, passing
        // itself as context. A successful authentication shows a dialog instead. A failed link
        // maps its code to a message, using an empty string when the code is null. No linked
        // profiles gives the generic error.
        when (result) {
            is ProfileLinkingState.ProfileAuthenticatedSuccessfully -> {
                Logger.appLogger
                    .info("inside onLinkProfileRequestResponse ProfileAuthenticatedSuccessFully")
                showAuthenticationSuccessDialog()
            }
            is ProfileLinkingState.ProfileLinkingWithDisclosure -> {
                Logger.appLogger
                    .info("inside onLinkProfileRequestResponse ProfileLinkingWithDisclosure")
                finish()
                router.showProfileLinkingDisclosure(
                    this, result.linkedProfileConsumerKey,
                    result.linkedProfileConsumerSecret
                )
            }
            is ProfileLinkingState.ProfileLinked -> {
                Logger.appLogger.info("inside onLinkProfileRequestResponse ProfileLinked")
                finish()
                router.navigateToProfileLinkingConfirmation(this)
            }
            is ProfileLinkingState.ProfileLinkingFailed -> {
                Logger.appLogger.info("inside onLinkProfileRequestResponse ProfileLinkingFailed")
                    when (result.errorResponse.codeAsString) {
                        else -> {
                            showErrorDialog(Utils.getErrorMessageForCode(result.errorResponse.codeAsString ?: ""))
                        }
                    }

            }
            is ProfileLinkingState.NoProfilesLinked -> {
                Logger.appLogger.info("inside onLinkProfileRequestResponse NoProfilesLinked")
                showGenericError()
            }
        }
    }

    override fun onMessage(networkMessage: Message?) {
        networkMessage?.let { message ->
            val arg = message.arg1
            when (arg) {
                // Returns to LoginActivity through launchAndFinish, which also clears vault,
                // session and cookies.
                2017 -> {
                    launchAndFinish(Intent(
                        applicationContext,
                        LoginActivity::class.java
                    ))
                }
                // Type and code are uppercased with the default locale, and the code is then
                // compared ignoring case. PasswordResetActivity opens only for a USER_ERROR whose
                // code matches the must-change-password string. This activity is not finished, and
                // any other error here is ignored.
                2008 -> {
                    val errorDC =
                        SessionState.getInstance().getErrorContainer(message.arg2)
                    val errorType = errorDC?.errorType?.uppercase(Locale.getDefault()) ?: ""
                    val code = errorDC?.errorCode?.uppercase(Locale.getDefault()) ?: ""
                    if (errorType == "USER_ERROR" && code.equals(Utils.getResourceString(R.string.must_change_password_error), ignoreCase = true)) {
                        val passwordReset =
                            Intent(this, PasswordResetActivity::class.java)
                        startActivity(passwordReset, null)
                    }
                }
                // Shows the same generic dialog as showGenericError, but does not reset the view
                // model or the pending flag.
                2016 -> Utils.showConfirmationDialog(
                    this,
                    Utils.getResourceString(R.string.AlertTitle_Sorry),
                    Utils.getResourceString(R.string.AlertMessage_BackendServerError),
                    genericErrorDialogTag,
                    DialogConfirmationEvent(genericErrorEventType)
                )
                else -> {
                    Logger.appLogger
                        .info("onErrorResponse Error Response arg1= $arg  and arg2= ${message.arg2}")
                    handleProfileLinkingError(message)
                }
            }
        }
    }

    /*
  * On User Locked Error call back
  */
    fun onUserLockedError(handleUserLockedError: Boolean) {
        // Acts only when the flag is true and the user is either logged in or in pre-login. Login
        // then restarts with the too_many_attempts extras. A false emission is only logged.
        Logger.appLogger.info("onUserLockedError $handleUserLockedError")
        if (handleUserLockedError && (SessionState.getInstance()
                .isLoggedIn || LoginFlowFragment.isPreLogin())
        ) {
            val i = Intent(this, LoginActivity::class.java)
            i.putExtra("too_many_attempts", true)
            i.putExtra("too_many_attempts_error", "")
            launchAndFinish(i)
        }
    }

    /*
    * setters
    */
    fun setVerifyOTPStateManager(stateManager: MfaViewModel){
        // Every observer is tied to this activity's lifecycle. The callback is copied before the
        // observers are attached, so authHeaderListener is set by the time any handler runs.
        this.stateManager = stateManager
        authHeaderListener = stateManager.callback
        this.stateManager?.verifyOtpLiveData?.observe(this, ::onRegularLoginOTPSuccessfulResponse)

        this.stateManager?.messageLiveData?.observe(this, ::onAccessTokenFailureResponse)

        this.stateManager?.navigationLiveData?.observe(this, ::onLinkProfileRequestResponse)

        this.stateManager?.profileCheckLiveData?.observe(this, ::onUserLockedError)

    }


    @Subscribe
    fun onConfirmationEvent(event: DialogConfirmationEvent) {
        // Type 1 dismisses the generic dialog synchronously by tag, clears the pending flag,
        // finishes and opens settings. Type 2 clears the loaded flag and does the same, without a
        // dismiss by tag. Any other type is only logged.
        val eventType = event.type
        if (eventType == genericErrorEventType) {
            Logger.appLogger.info("Generic Error Dialog")
            (supportFragmentManager.findFragmentByTag(genericErrorDialogTag) as? DialogFragment)?.dismissNow()
            SessionState.getInstance().setPendingFlag(false)
            finish()
            Utils.openSettings(this)
        } else if (eventType == authSuccessEventType) {
            Logger.appLogger.info("Authentication Success Dialog")
            SessionState.getInstance().setLoadedFlag(false)
            finish()
            Utils.openSettings(this)
        } else {
            Logger.appLogger.info("On Confirmation event: $eventType")
        }
    }

    /*
     * After click on Login button
     */
    override fun onBegin() {
        Logger.appLogger.info("doLogin()")
        // Records a login for the app rater only when the loaded configuration enables ratings.
        // Logged-in is set before branching. With TIN enabled the flow goes straight to onEnd.
        // Otherwise updateAcc is set to false and LoginService starts with KEY_GET_FI_CUSTOMER.
        // onSuspend also routes here.
        if (ConfigLoader.load(FISpecificConfiguration::class.java).appRatings.isEnabled) {
            AppRater.getInstance(applicationContext).recordLoginEvent()
        }
        SessionState.getInstance().setLoggedIn(true)
        if (SessionState.getInstance().isTinEnabled()) {
            onEnd()
        } else {
            PreferenceUtils.putBoolean("updateAcc", false)
            val loginServiceIntent = Intent()
            loginServiceIntent.putExtra("KEY_GET_FI_CUSTOMER", true)
            loginServiceIntent.setClass(applicationContext, LoginService::class.java)
            startService(loginServiceIntent)
        }
    }

    /** LoginService's access-token step succeeded (it tells the login controller onSuspend): go on as onBegin does. */
    override fun onSuspend() = onBegin()

    /*
     * On Login Completion
     */
    override fun onEnd() {
        // Resets the view model, starts marketing and MeltaTec, and then opens either
        // PostLoginConditionsActivity or the accounts screen. The activity finishes in both cases.
        stateManager?.resetState()
        val application = applicationContext as Application
        PulsateSetup.startMarketing(application)
        initMeltaTec()

        if (ProfileStatusUtils.hasPostLoginConditions()) {
            Logger.appLogger.info("Handling Post Login Conditions")
            val launchIntent = Intent(
                Utils.getAppContext(),
                PostLoginConditionsActivity::class.java
            )
            startActivity(launchIntent)
        } else {
            Logger.appLogger.info("No Post login conditions to handle so launching accounts after MFA.")
            AccountsLauncher.launchAccountsWithSpeedBump(
                router,
                this,
                accountDetailIntent,
                true,
                false, false, flagActivityNewTask = true
            )
        }
        finish()
    }

    /*
     * MeltaTec integration to initialize the SDK with their service
     */
    fun initMeltaTec() {
        // Initialization runs in the background, and both outcomes are only logged, so a MeltaTec
        // failure does not stop login.
        Logger.appLogger.info("initializing MeltaTecAPI.")
        MeltaTecInitializer.initialize(this, object : PostMeltaTecActionCommand.PostMeltaTecActionListener {
            override fun onPostMeltaTecReceived(responseData: MeltaTecResponseModel?) {
                Logger.appLogger.info("MeltaTec init success %s", responseData)
            }

            override fun onPostMeltaTecError(errorResponse: ErrorResponse) {
                Logger.appLogger
                    .info("MeltaTec did not initialize: %s", errorResponse.message)
            }
        })
    }

    override fun onNetworkEvent(msg: Message) {
        // Only logs the message.
        Logger.appLogger.info("sendNotification is called!")
    }

    private fun launchAndFinish(intent: Intent) {
        // mobileAppRequired is added only when TIN is enabled. The target starts with CLEAR_TOP,
        // this activity finishes, and vault, session and cookies are cleared through onPosition(2)
        // after the launch.
        if (SessionState.getInstance().isTinEnabled()) {
            intent.putExtra("mobileAppRequired", true)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
        onPosition(2)
    }

    private val accountDetailIntent: Intent
        get() {
            // A new Intent is built on each read, always carrying SHOW_LOADING_DIALOG set to true.
            // onEnd passes it to the accounts launcher.
            val intent = Intent(applicationContext, AccountDetailActivity::class.java)
            intent.putExtra("SHOW_LOADING_DIALOG", true)
            return intent
        }
}
