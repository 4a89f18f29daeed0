/*
 * Shows a screen where the user picks how to receive a one-time access code, then sends the
 * matching OTP request. onCreate inflates the layout and hosts VerifyInformationScreen in a
 * ComposeView. That screen reads loading and error state from the MFAViewModel given to
 * setInitiateOTPStateManager, and hands Text, Call and Email choices to the InitiateOtpRequester.
 * Each emission of the view model's initiate-OTP LiveData opens MFAVerifyOTPController through
 * showVerificationScreen. Errors arrive through the error LiveData, including an exit error that
 * onKeyDown posts itself, and appear as an ErrorDialog whose actions either clear the error or
 * reset the session and return to login.
 */
package com.banking.bankinglibrary.mfa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.core.models.request.InitiateOTPRequestBody
import com.banking.core.models.response.ErrorResponse
import databinding.MfaOptionsControllerBinding
import app.login.VaultManager
import app.session.SessionState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.BodyText
import unnamed.BorderlessButtonText
import unnamed.ContactAction
import unnamed.ContactActionType
import unnamed.Dimens
import unnamed.ErrorDialog
import unnamed.LinkText
import unnamed.LoadingOverlay
import unnamed.MfaContactOption
import unnamed.MfaContactOptionRow
import unnamed.MuiTheme
import unnamed.materialExtendedColors
import java.util.Locale
import cookies.SessionCookies
import config.ConfigLoader
import logging.Logger

/**
 * Implements NetworkEventListener so the linked-profile exit path can register this activity and
 * be called back from onNetworkEvent.
 */
class MFAOptionsController : Hilt_MFAOptionsController(), NetworkEventListener {
    /**
     * Assigned in onCreate before any view lookup, and reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var mfaOptionsControllerBinding: MfaOptionsControllerBinding
    /**
     * Source of loading and error state. VerifyInformationScreen and onKeyDown read it with !!, so
     * it must be set before the screen first composes and before a key press with code 4 gets past
     * the loading check.
     */
    private var stateManager: MFAViewModel? = null
    /**
     * Receives OTP requests from the contact rows. setInitiateOTPStateManager overwrites it with
     * the view model's presenter, so a value passed to setOtpRequester lasts only if it is set
     * afterwards.
     */
    private var otpRequester: InitiateOtpRequester? = null

    /**
     * Runs for each emission of the initiate-OTP LiveData and ignores a null emission. A non-empty
     * authorization token is copied into the shared session headers under the header name read
     * from resources. The verify screen then opens with the response's first validated id, and
     * that id is null when the response itself is null.
     */
    private fun showVerificationScreen(initiateOTPViewModel: InitiateOTPViewModel?) {
        if (initiateOTPViewModel == null) {
            return
        }
        if (!TextUtils.isEmpty(
                SessionCookies.getAuthorizationToken()
            )
        ) {
            val headers = SessionState.getInstance().headers
            headers[com.banking.bankinglibrary.utils.Utils.getResourceString(R.string.authorization_token)] =
                SessionCookies.getAuthorizationToken()
        }
        val intent = Intent(
            applicationContext, MFAVerifyOTPController::class.java
        )
        intent.putExtra("mfaContactActionId", initiateOTPViewModel.response?.getFirstValidatedId())
        startActivity(intent)
    }

    /**
     * Resets the vault, session state and cookies and sets sessionTimedOut before calling the
     * inherited logoutToLogin. Unlike startOver, this path also clears cookies and marks the
     * timeout.
     */
    override fun onPosition(timeoutType: Int) {
        VaultManager.reset()
        SessionState.getInstance().reset()
        SessionCookies.clearCookies()
        sessionTimedOut = true
        super.logoutToLogin()
    }

    public fun setOtpRequester(otpRequester: InitiateOtpRequester?) {
        this.otpRequester = otpRequester
    }

    /**
     * Call order matters: the presenter replaces any requester set earlier. The observer is bound
     * to this activity's lifecycle, so it delivers only while the activity is started and is
     * removed when the activity is destroyed.
     */
    fun setInitiateOTPStateManager(stateManager: MFAViewModel) {
        this.stateManager = stateManager
        this.otpRequester = stateManager.presenter
        // When this LiveData is null no observer is attached, and OTP responses never open the
        // verify screen from here.
        val initiateOTPLiveData = stateManager.initiateOTPLiveData
        initiateOTPLiveData?.observe(this) { initiateOTPViewModel ->
            showVerificationScreen(initiateOTPViewModel)
        }
    }

    /**
     * Recomposes whenever loadingLiveData or errorLiveData changes. A dialog is drawn only for a
     * non-null error that has a non-null message; an error without a message draws nothing. Within
     * this class only the dialog actions call clearError, so an error stays posted until the user
     * answers it or a new value replaces it.
     */
    @Composable
    fun VerifyInformationScreen(mfaContactOptions: List<MfaContactOption>) {
        val viewModel: MFAViewModel = stateManager!!
        val isLoading by viewModel.loadingLiveData.observeAsState(false)
        val errorState by viewModel.errorLiveData.observeAsState(null)
        val response: ErrorResponse? = errorState
        if (response != null) {
            val message = response.message
            if (message != null) {
                // The XML code takes priority and codeAsString is used only when it is null. For
                // example, an error with a null xmlErrorCode and codeAsString "AUTH_10024" still
                // gets the inactivity dialog.
                var xmlErrorCode: String? = response.xmlErrorCode
                if (xmlErrorCode == null) {
                    xmlErrorCode = response.codeAsString
                }
                // Dialog contents: message, positive action, title, positive text, negative text, negative action
                val sextuple: Sextuple<String?, () -> Unit, String?, String?, String?, () -> Unit>
                // Inactivity error: the timeout message under the timeout title. OK clears
                // the error and returns to login, and the empty negative text means no cancel
                // action.
                if (xmlErrorCode == "AUTH_10024") {
                    val resourceString =
                        com.banking.bankinglibrary.utils.Utils.getResourceString(
                            R.string.AlertMessage_InActivity
                        )
                    val resourceString2 =
                        com.banking.bankinglibrary.utils.Utils.getResourceString(
                            R.string.AlertTitle_InActivity
                        )
                    val resourceString3 =
                        com.banking.bankinglibrary.utils.Utils.getResourceString(
                            R.string.AlertButton_OK
                        )
                    sextuple = Sextuple(
                        resourceString,
                        {
                            viewModel.clearError()
                            startOver()
                        },
                        resourceString2,
                        resourceString3,
                        "",
                        {}
                    )
                } else if (xmlErrorCode == exitErrorCode) {
                    // This branch is reached through the error that onKeyDown posts. Confirming
                    // exits, while Cancel only clears the error and leaves the user on this
                    // screen.
                    val sb = com.banking.bankinglibrary.utils.Utils.getResourceString(
                        R.string.mfa_exit_dialog_message
                    )
                    val resourceString4 =
                        com.banking.bankinglibrary.utils.Utils.getResourceString(
                            R.string.mfa_exit_dialog_title
                        )
                    val sb2 = com.banking.bankinglibrary.utils.Utils.getResourceString(
                        R.string.mfa_exit_dialog_positive_button
                    )
                    val sb3 = com.banking.bankinglibrary.utils.Utils.getResourceString(
                        R.string.AlertButton_Cancel
                    )
                    sextuple = Sextuple(
                        sb,
                        {
                            // While a retail profile is being linked, exiting schedules a
                            // background logout and shows a loading dialog instead of returning to
                            // login. onNetworkEvent dismisses that dialog and finishes the
                            // activity.
                            if (SessionState.getInstance().pendingFlag) {
                                Logger.debug("In the linking retail profile process, Logout Linked Profile")
                                viewModel.clearError()
                                SessionState.getInstance().addNetworkListener(
                                    21112L,
                                    this@MFAOptionsController
                                )
                                this@MFAOptionsController.showLoadingDialog()
                                this@MFAOptionsController.scheduleLogoutWorker("linked-profile-logout")
                            } else {
                                viewModel.clearError()
                                this@MFAOptionsController.startOver()
                            }
                        },
                        resourceString4,
                        sb2,
                        sb3,
                        {
                            viewModel.clearError()
                        }
                    )
                } else {
                    // Any other error shows its own message under a fixed "Error" title, with a
                    // single OK that only clears the error and keeps the user here.
                    val message2 = response.message!!
                    val resourceString5 =
                        com.banking.bankinglibrary.utils.Utils.getResourceString(
                            R.string.AlertButton_OK
                        )
                    sextuple = Sextuple(
                        message2,
                        {
                            viewModel.clearError()
                        },
                        "Error",
                        resourceString5,
                        "",
                        {}
                    )
                }
                // Destructuring follows the order of the constructor arguments, so title is the
                // third slot and not the first. ErrorDialog gets title, message and positive text
                // through !!, while the negative text passes as it is, so the empty string from
                // two branches reaches it unchanged.
                val (dialogMessage, onPositive, title, positiveText, negativeText, onNegative) = sextuple
                ErrorDialog(
                    title!!,
                    dialogMessage!!,
                    positiveText!!,
                    onPositive,
                    negativeText,
                    onNegative
                )
            }
        }
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .background(Color.White)
                    .padding(Dimens.dp16),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(Dimens.dp16))
                BodyText("Where should we send the access code in order to verify your contact information?")
                Spacer(modifier = Modifier.height(Dimens.dp16))
                // The support number comes from FISpecificConfiguration and is formatted for the
                // country of the device's default locale. When formatNumber returns null, the raw
                // number is shown instead.
                val phoneNumber: String? =
                    ConfigLoader.getConfig(FISpecificConfiguration::class.java).phone.phoneNumber
                val formatNumber: String? = if (!TextUtils.isEmpty(phoneNumber)) {
                    PhoneNumberUtils.formatNumber(
                        phoneNumber,
                        Locale.getDefault().country
                    ) ?: phoneNumber
                } else {
                    "Customer Support."
                }
                // Example: with no configured number the line reads "If the information is
                // incorrect, please contact us at Customer Support." That same phrase is passed to
                // LinkText as both the second and the fourth argument.
                val contactUsText = "If the information is incorrect, please contact us at $formatNumber"
                val applicationContext: Context = applicationContext
                LinkText(
                    contactUsText,
                    formatNumber!!,
                    true,
                    formatNumber,
                    context = applicationContext
                )
                Spacer(modifier = Modifier.height(Dimens.dp16))
                // Draws one row and one spacer per option, in list order. An empty list shows no
                // rows, but the buttons below still appear.
                for (mfaContactOption in mfaContactOptions) {
                    MfaContactOptionRow(mfaContactOption) { contactAction: ContactAction ->
                        if (contactAction.type == ContactActionType.Text || contactAction.type == ContactActionType.Call) {
                            // Text and Call build the same request: a phone model holding one id
                            // model for this option, with no email part.
                            val initiateOTPRequestBody =
                                InitiateOTPRequestBody(
                                    InitiateOTPRequestBody.PhoneNumberModel(
                                        listOf(
                                            InitiateOTPRequestBody.IdModel(contactAction.id)
                                        )
                                    ),
                                    null
                                )
                            // The request goes out only when a view model exists and reports that
                            // it is not loading. A null stateManager makes this comparison false,
                            // and a tap made during a request is dropped rather than queued.
                            if (stateManager?.isLoading() == false) {
                                otpRequester?.requestOtp(initiateOTPRequestBody)
                            }
                        } else if (contactAction.type == ContactActionType.Email) {
                            val initiateOTPRequestBody2 =
                                InitiateOTPRequestBody(
                                    null,
                                    InitiateOTPRequestBody.EmailModel(contactAction.id)
                                )
                            if (stateManager?.isLoading() == false) {
                                otpRequester?.requestOtp(initiateOTPRequestBody2)
                            }
                        } else if (contactAction.type == ContactActionType.Authenticator) {
                            // Authenticator options send no request here and skip the loading
                            // check; they open the verify screen directly with the option's id.
                            // Action types other than these four do nothing.
                            val intent = Intent(
                                this@MFAOptionsController.applicationContext,
                                MFAVerifyOTPController::class.java
                            )
                            intent.putExtra("mfaContactActionId", contactAction.id)
                            this@MFAOptionsController.startActivity(intent)
                        }
                    }
                    Spacer(modifier = Modifier.height(Dimens.dp16))
                }
                // The edit and add-phone buttons appear only when isFirstTimeOobUser is true.
                // Add-phone also needs hasSingleOrNoPhone and opens the confirm screen with
                // contact type PHONE and flow type ADD.
                if (isFirstTimeOobUser()) {
                    Button(
                        onClick = {
                            val intent = Intent(
                                this@MFAOptionsController.applicationContext,
                                MFAEditOptionsController::class.java
                            )
                            this@MFAOptionsController.startActivity(intent)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = Dimens.dp16),
                        shape = MaterialTheme.shapes.small,
                        border = BorderStroke(1.dp, MaterialTheme.colors.onPrimary),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = MaterialTheme.materialExtendedColors.primary
                        )
                    ) {
                        Text(text = "Edit Security Information")
                    }
                    if (hasSingleOrNoPhone()) {
                        Button(
                            onClick = {
                                val intent = Intent(
                                    this@MFAOptionsController.applicationContext,
                                    MFAConfirmAddOrEditOptionController::class.java
                                )
                                intent.putExtra("mfaContactType", "PHONE")
                                intent.putExtra("mfaFlowType", "ADD")
                                this@MFAOptionsController.startActivity(intent)
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = Dimens.dp16),
                            shape = MaterialTheme.shapes.small,
                            border = BorderStroke(1.dp, MaterialTheme.colors.onPrimary),
                            colors = ButtonDefaults.outlinedButtonColors(
                                contentColor = MaterialTheme.materialExtendedColors.primary
                            )
                        ) {
                            Text(text = "Add Phone Number")
                        }
                    }
                }
                Spacer(modifier = Modifier.height(Dimens.dp16))
                // The help link is shown only when isAdminOtpRequired returns true.
                if (isAdminOtpRequired()) {
                    val primary = MaterialTheme.colors.primary
                    BorderlessButtonText(
                        "What if I can't access these options?",
                        primary,
                        onClick = {
                            val applicationContext2: Context = this@MFAOptionsController.applicationContext
                            this@MFAOptionsController.startActivity(
                                Intent(
                                    applicationContext2,
                                    MFAHelpController::class.java
                                )
                            )
                        }
                    )
                }
            }
            // Drawn last inside the Box so it sits above the scrolling column. It receives the
            // current flag, which starts as false, and is skipped only when the LiveData holds
            // null.
            isLoading?.let { LoadingOverlay(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById below; otherwise the compose_view lookup
        // gives null and the cast throws.
        this.mfaOptionsControllerBinding = MfaOptionsControllerBinding.inflate(this.layoutInflater)
        setContentViewOrAppend(mfaOptionsControllerBinding.root, false)
        actionBarWrapper.setTitle(com.banking.bankinglibrary.utils.Utils.getResourceString(R.string.mfa_options_verify_screen_title))
        // Runs before the compose content is set. Composition reads stateManager with !!, so
        // stateManager must be non-null by the time the screen first composes.
        bindOptionsController(this)
        (findViewById<View?>(R.id.compose_view) as ComposeView).setContent {
            MuiTheme {
                VerifyInformationScreen(getContactOptions())
            }
        }
    }

    /**
     * Marker code shared by onKeyDown and the dialog branch, so the exit confirmation travels
     * through errorLiveData like a server error. A server error that carries this same code gets
     * the exit dialog as well.
     */
    private val exitErrorCode: String = "Error_Exit"

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only key code 4 is intercepted, and every other key goes to the default handling.
        if (event.keyCode != 4) {
            return super.onKeyDown(keyCode, event)
        }
        // While a request is loading, the key is consumed and nothing else happens.
        if (stateManager != null && stateManager!!.isLoading()) {
            return true
        }
        val errorResponse = ErrorResponse(
            message = com.banking.bankinglibrary.utils.Utils.getResourceString(R.string.mfa_exit_dialog_message),
            xmlErrorCode = exitErrorCode
        )
        // postValue hands the value to the main thread later, so the exit dialog appears on a
        // later recomposition and not during this call.
        stateManager!!.errorLiveData.postValue(errorResponse)
        return false
    }

    /**
     * Callback for the linked-profile exit path. Any message, including null, dismisses the
     * loading dialog and closes this activity.
     */
    override fun onNetworkEvent(msg: Message?) {
        Logger.debug("sendNotification Message received in MFAOptionsController")
        dismissLoadingDialog()
        finish()
    }

    // Clears the session and returns to the login screen
    private fun startOver() {
        // Runs in lifecycleScope, so if the activity is destroyed during the 100 ms delay, the
        // reset and navigation never happen.
        lifecycleScope.launch {
            delay(100)
            // Unlike onPosition, this path neither clears cookies nor sets sessionTimedOut.
            VaultManager.reset()
            SessionState.getInstance().reset()
            val loginIntent =
                Intent(
                    this@MFAOptionsController.applicationContext,
                    LoginActivity::class.java
                )
            // Activities above an existing login screen are removed from the back stack.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            loginIntent.putExtra("keyRestartGroup", true)
            this@MFAOptionsController.startActivity(loginIntent)
            // Finishing after startActivity removes this screen even when no login activity sits
            // below it for CLEAR_TOP to clear.
            this@MFAOptionsController.finish()
        }
    }
}
