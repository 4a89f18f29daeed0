/*
 * Lets the user enter a phone number or email address to add or replace an MFA contact option, and
 * requests a one-time passcode for it. onCreate reads the flow type from the intent, sets the
 * title, inflates a view binding and hosts a Compose tree whose root wraps the input form in a
 * modal bottom sheet for picking a dial code. The form reads loading and error state from the
 * shared MFAViewModel, builds an InitiateOTPRequestBody on submit and hands it to the OTP
 * requester. When the view model's initiate-OTP live data emits a non-null value, the activity
 * opens MFAVerifyOTPController with the first validated contact action id.
 * setInitiateOTPStateManager must run before the form first composes, because the form asserts the
 * state manager is non-null; session timeouts and the session-ending error reset vault and session
 * state and go back to login.
 */
package com.banking.bankinglibrary.mfa

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.utils.CountryUtils
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.request.InitiateOTPRequestBody
import config.ConfigProvider
import cookies.SessionCookies
import dagger.hilt.android.AndroidEntryPoint
import databinding.MfaEditAddOptionsControllerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.session.SessionState
import unnamed.BodyText
import unnamed.ContactActionType
import unnamed.DialogPlaceholder
import unnamed.Dimens
import unnamed.ErrorDialog
import unnamed.InputTextField
import unnamed.LinkText
import unnamed.LoadingOverlay
import unnamed.MFAFlowType
import unnamed.MuiTheme
import unnamed.PhoneNumberInput
import unnamed.VerificationMethodSelector
import unnamed.materialExtendedColors
import app.login.VaultManager

/**
 * Compose-based screen for the MFA add/edit contact option flow.
 *
 * Handles both "add" and "edit" flows, presenting:
 *   - Country code selector bottom sheet (for phone flow)
 *   - Phone/email input
 *   - "Continue" / "Confirm" button
 *
 * Once an OTP has been initiated, navigates to [MFAVerifyOTPController].
 */
@OptIn(ExperimentalMaterialApi::class)
@AndroidEntryPoint
class MFAConfirmAddOrEditOptionController : Hilt_MFAConfirmAddOrEditOptionController() {

    /**
     * Assigned in onCreate before the layout is attached; because it is lateinit, reading it any
     * earlier throws.
     */
    private lateinit var mfaEditAddOptionsControllerBinding: MfaEditAddOptionsControllerBinding
    /**
     * Null until setInitiateOTPStateManager runs. The back-key handler and the submit guard
     * tolerate null, but ConfirmOptionScreen asserts it is non-null.
     */
    private var stateManager: MFAViewModel? = null

    /**
     * Replaces the requester the submit button uses. A later call to setInitiateOTPStateManager
     * overwrites it with the view model's presenter, so whichever of the two runs last wins.
     */
    fun setOtpRequestHandler(handler: InitiateOtpRequester?) {
        otpRequestHandler = handler
    }

    /**
     * Receives the built request when the button is tapped; while it is null a tap builds the
     * request body but sends nothing.
     */
    private var otpRequestHandler: InitiateOtpRequester? = null

    /**
     * Binds the shared MFA state manager, takes its OTP requester and opens the
     * verification screen whenever an OTP has been initiated.
     */
    fun setInitiateOTPStateManager(stateManager: MFAViewModel) {
        this.stateManager = stateManager
        otpRequestHandler = stateManager.presenter
        // With this activity as lifecycle owner, values arrive only while it is started, and the
        // observer is removed on destroy. Every emission, including null, reaches
        // showVerificationScreen, which returns early on null.
        this.stateManager?.initiateOTPLiveData?.observe(this, ::showVerificationScreen)
    }

    /**
     * Navigates to the verification screen when the view model is non-null.
     * If the session cookie is non-empty, it is added to the request headers
     * as the authorization token.
     */
    private fun showVerificationScreen(initiateOTPViewModel: InitiateOTPViewModel?) {
        initiateOTPViewModel ?: return
        val cookie = SessionCookies.getAuthorizationToken()
        if (!TextUtils.isEmpty(cookie)) {
            // Only a non-empty token is written into the shared SessionState headers under the
            // authorization_token key; an empty or null token leaves the headers as they are.
            SessionState.getInstance().getHeaders().put(
                Utils.getStringForId(R.string.authorization_token),
                SessionCookies.getAuthorizationToken()
            )
        }
        val intent = Intent(applicationContext, MFAVerifyOTPController::class.java)
        // Both response and its id may be null, in which case the extra is still added but holds a
        // null String.
        val extraId = initiateOTPViewModel.response?.getFirstValidatedId()
        intent.putExtra(
            "mfaContactActionId",
            extraId
        )
        // This extra is the literal "EDIT" for both the add and the edit flow.
        intent.putExtra(
            "mfaFlowType",
            "EDIT"
        )
        startActivity(intent)
    }

    /**
     * Resets the session and returns to the login screen after a short delay.
     */
    fun startOver() {
        // The coroutine is tied to this activity's lifecycle, so if the activity is destroyed
        // during the 100 ms delay, the reset and the navigation never run.
        lifecycleScope?.launch {
            delay(100)
            // Vault and session state are cleared before LoginActivity starts, so login begins
            // without the old session.
            VaultManager.reset()
            SessionState.getInstance().reset()
            val i = Intent(applicationContext, LoginActivity::class.java)
            // CLEAR_TOP removes activities stacked above an existing LoginActivity in the task
            // rather than stacking another on top; finish() then closes this screen as well.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            i.putExtra("keyRestartGroup", true)
            startActivity(i)
            finish()
        }
    }

    /**
     * Resets the vault and session, clears the session cookie, marks the session as
     * timed out and logs out.
     */
    override fun onPosition(timeoutType: Int) {
        VaultManager.reset()
        SessionState.getInstance().reset()
        // Unlike startOver, this path also clears stored cookies and sets sessionTimedOut, and it
        // hands off to the base class's logoutToLogin at once, with no delay.
        SessionCookies.clearCookies()
        sessionTimedOut = true
        super.logoutToLogin()
    }

    /**
     * The flow type is read from the "mfaFlowType" extra; the edit flow gets its own title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mfaEditAddOptionsControllerBinding = MfaEditAddOptionsControllerBinding.inflate(layoutInflater)
        setContentViewOrAppend(mfaEditAddOptionsControllerBinding.root, false)

        // A missing extra becomes an empty string, which fails every comparison with EDIT, so the
        // add-flow title, layout and button label are used.
        val mfaFlowType = intent.getStringExtra("mfaFlowType") ?: ""

        actionBarWrapper.setTitle(
            if (mfaFlowType == MFAFlowType.EDIT.toString()) "Edit security information" else Utils.getStringForId(
                R.string.mfa_options_verify_screen_title
            )
        )

        bindAddOrEditOptionController(this)

        val composeView = findViewById<ComposeView>(R.id.compose_view)
        // The Compose tree is set after the title, so in the edit flow ConfirmOptionScreen can
        // replace the generic edit title with a phone- or email-specific one when it composes.
        composeView.setContent {
            MuiTheme {
                SecurityInformationScreen(mfaFlowType)
            }
        }
    }

    /**
     * Back is swallowed while an OTP request is loading; otherwise the screen closes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // When nothing is loading, finish() closes the screen and returning false leaves the
            // key unconsumed; every other key goes to the base class.
            stateManager?.let { if (it.isLoading()) return true }
            finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    // ── Composable screen ────────────────────────────────────────────────────

    /**
     * Root composable: the confirm screen inside a bottom sheet layout that hosts
     * the country code picker.
     */
    @Composable
    fun SecurityInformationScreen(mfaFlowType: String) {
        val scope = rememberCoroutineScope()
        // skipHalfExpanded makes show() expand the sheet fully, so it is only ever hidden or
        // expanded.
        val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
        val countries = CountryUtils.getCountries()
        // The dial code is held here, above both the sheet and the form, so a pick in
        // CountryCodeRow updates the code PhoneNumberInput shows and the request sends. It starts
        // as "+1" and survives recomposition but not activity recreation, since plain remember is
        // used.
        val countryCode = remember { mutableStateOf("+1") }

        ModalBottomSheetLayout(
            sheetContent = {
                Column(modifier = Modifier) {
                    CountryCodeBottomSheetTopBar(scope, sheetState)
                    DialogPlaceholder()
                    CountryCodeRow(countries, countryCode, scope, sheetState)
                }
            },
            sheetState = sheetState
        ) {
            // The form is the sheet's background content and receives the same scope and sheet
            // state, so its dial code control can open the sheet.
            ConfirmOptionScreen(countryCode, mfaFlowType, scope, sheetState)
        }
    }

    // ── Country selection row ─────────────────────────────────────────────────

    /**
     * List of countries; picking one sets its code and hides the sheet.
     */
    @Composable
    private fun CountryCodeRow(
        list: ArrayList<CountryUtils.Country>,
        selectedCountryCode: MutableState<String>,
        coroutineScope: CoroutineScope,
        modalBottomSheetState: ModalBottomSheetState
    ) {
        // Rows are composed lazily as they scroll into view.
        LazyColumn {
            items(list) { country ->
                ListItem(
                    modifier = Modifier.clickable {
                        selectedCountryCode.value = country.dialCode
                        // hide() is a suspending animation, so it is launched in the scope passed
                        // down instead of being called from the click lambda.
                        coroutineScope.launch { modalBottomSheetState.hide() }
                    },
                    icon = {
                        Icon(
                            painter = painterResource(country.flagResId),
                            contentDescription = country.name,
                            modifier = Modifier.size(24.dp),
                            tint = Color.Unspecified
                        )
                    },
                    trailing = { Text(country.dialCode) },
                    text = { Text(country.name) }
                )
            }
        }
    }

    /**
     * Top bar of the country code sheet with a close action that hides the sheet.
     */
    @Composable
    private fun CountryCodeBottomSheetTopBar(
        coroutineScope: CoroutineScope,
        modalBottomSheetState: ModalBottomSheetState
    ) {
        TopAppBar(
            title = ConfirmAddOrEditComposables.selectCountryContent(),
            actions = {
                IconButton(
                    onClick = { coroutineScope.launch { modalBottomSheetState.hide() } },
                    content = ConfirmAddOrEditComposables.closeIconContent()
                )
            },
            backgroundColor = Color.White,
            elevation = 0.dp
        )
    }

    // ── Main confirm screen ───────────────────────────────────────────────────

    /**
     * Shows phone or email input depending on the flow; the "Continue"/"Confirm" button
     * submits the OTP request.
     */
    @Composable
    fun ConfirmOptionScreen(
        countryCode: MutableState<String>,
        mfaFlowType: String,
        scope: CoroutineScope,
        bottomSheetState: ModalBottomSheetState
    ) {
        // Typed values are held with plain remember, so they reset if the activity is recreated.
        val phone = remember { mutableStateOf("") }
        val email = remember { mutableStateOf("") }
        // The label text doubles as the stored value: the submit handler compares it with the same
        // literal to choose SMS or VOICE, so both places must change together.
        val verificationMethod = remember { mutableStateOf("Text me a code") }
        val isEditFlow = mfaFlowType == MFAFlowType.EDIT.toString()

        val contactType = intent.getStringExtra("mfaContactType") ?: ""
        // Only the edit flow reads existing contact info; the add flow passes an empty string to
        // buildContactOption.
        val contactActionInfo = if (isEditFlow)
            intent.getStringExtra("mfaContactActionInfo") ?: ""
        else ""
        val mfaOption = buildContactOption(contactActionInfo)

        // In the edit flow the first action's type decides, and any type other than Email, such as
        // Text or Call, means phone; first() throws if the option has no actions. In the add flow
        // only the exact extra "PHONE" selects phone, so a missing extra falls through to email.
        val isPhone = if (isEditFlow)
            mfaOption.actions.first().type != ContactActionType.Email
        else contactType == "PHONE"
        if (isEditFlow) {
            // This runs on every recomposition and replaces the title onCreate set for the edit
            // flow.
            if (isPhone) actionBarWrapper.setTitle("Edit phone number") else actionBarWrapper.setTitle("Edit email address")
        }

        // Throws if setInitiateOTPStateManager has not run before the first composition.
        val stateManager = this@MFAConfirmAddOrEditOptionController.stateManager!!
        // Starts as false and recomposes on each emission; the same value drives LoadingOverlay
        // below.
        val isLoading by stateManager.loadingLiveData.observeAsState(false)

        val errorResponse by stateManager.errorLiveData.observeAsState(null)
        // The dialog stays composed while the live data holds an error with a non-null message; an
        // error without a message shows nothing. Dismissing calls clearError in both branches.
        errorResponse?.let { response ->
            response.message?.let {
                // AUTH_10024 ends the session, so dismissing also restarts from login
                val (errMsg, errAction) = if (response.xmlErrorCode == "AUTH_10024") {
                    Pair(Utils.getStringForId(R.string.AlertMessage_InActivity), {
                        stateManager.clearError()
                        startOver()
                    })
                } else {
                    // The non-null assertion matches the enclosing null check on message.
                    Pair(response.message!!, {
                        stateManager.clearError()
                    })
                }
                ErrorDialog(
                    "Error",
                    errMsg,
                    Utils.getStringForId(R.string.AlertButton_OK),
                    errAction
                )
            }
        }

        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding()
                    .verticalScroll(rememberScrollState())
                    .background(Color.White)
                    .padding(Dimens.defaultPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.height(Dimens.defaultPadding))
                if (isPhone) {
                    BodyText(
                        if (isEditFlow) {
                            "Update ${mfaOption.info}"
                        } else "Enter your phone number"
                    )
                    Spacer(Modifier.height(Dimens.defaultPadding))
                    PhoneNumberInput(
                        countryCode.value,
                        phone.value,
                        { phone.value = it },
                        onCountryCodeClick = { scope.launch { bottomSheetState.show() } }
                    )
                    VerificationMethodSelector("Text me a code", "Call me", verificationMethod) {
                        verificationMethod.value = it
                    }
                    Spacer(Modifier.height(Dimens.defaultPadding))
                    val smsNumber = Utils.getStringForId(R.string.mfa_contact_sms_number)
                    // A null terms URL in the FI configuration becomes an empty string.
                    val termsUrl = ConfigProvider.get(FISpecificConfiguration::class.java)
                        .mfa.termsAndConditions.url ?: ""
                    // The resource is formatted with the SMS number in both placeholders, and the
                    // link label is appended so that the second LinkText argument matches the end
                    // of the full text.
                    val infoText = Utils.getStringForId(R.string.mfa_call_text_info, smsNumber, smsNumber) +
                        " Terms & Conditions and Privacy Policy"
                    val linkStyle = MaterialTheme.typography.body2.copy(
                        color = Color(0xFF656565),
                        fontWeight = FontWeight.Normal
                    )
                    LinkText(
                        infoText,
                        "Terms & Conditions and Privacy Policy",
                        false,
                        url = termsUrl,
                        style = linkStyle,
                        context = applicationContext
                    )
                } else {
                    BodyText(
                        if (isEditFlow) {
                            "Update ${mfaOption.info}"
                        } else "Enter your email address"
                    )
                    Spacer(Modifier.height(Dimens.defaultPadding))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weight 4f on the Row's only weighted child gives the field all of the
                        // remaining width.
                        InputTextField(
                            Modifier.weight(4f),
                            email.value,
                            "Email",
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Done,
                            onValueChange = { email.value = it }
                        )
                    }
                }

                Spacer(Modifier.weight(1f))
                // Only the visible field counts, and only an emptiness check is made, with no
                // format check. For example, text typed in the email field does not enable the
                // button on the phone form.
                val isInputValid = if (isPhone) phone.value.isNotEmpty() else email.value.isNotEmpty()

                Button(
                    onClick = {
                        val otpRequest: InitiateOTPRequestBody = if (isPhone) {
                            // Example: with "Call me" chosen, phoneType is "VOICE", the id comes
                            // from the first Call action, and countryCode "+44" is sent as "44".
                            // If no action of the matching type exists, the id is null.
                            val phoneType =
                                if (verificationMethod.value == "Text me a code") "SMS" else "VOICE"
                            val validatedPhoneData =
                                mfaOption.actions.firstOrNull {
                                    if (phoneType == "SMS")
                                        it.type == ContactActionType.Text
                                    else
                                        it.type == ContactActionType.Call
                                }
                            InitiateOTPRequestBody(
                                phoneNumbers = InitiateOTPRequestBody.PhoneNumberModel(
                                    listOf(
                                        InitiateOTPRequestBody.IdModel(
                                            validatedPhoneData?.id,
                                            phone.value,
                                            phoneType,
                                            countryCode.value.replace("+", ""),
                                        )
                                    )
                                )
                            )
                        } else {
                            // The edit flow sends the first action's id (first() throws on an
                            // empty list); the add flow sends null.
                            val emailRequest: InitiateOTPRequestBody.EmailModel =
                                InitiateOTPRequestBody.EmailModel(
                                    if (isEditFlow)
                                        mfaOption.actions.first().id
                                    else null,
                                    email.value,
                                )
                            InitiateOTPRequestBody(email = emailRequest)
                        }

                        val manager = this@MFAConfirmAddOrEditOptionController.stateManager
                        if (manager != null && !manager.isLoading()) {
                            // Loading does not disable the button, so this click-time check is
                            // what stops a second request from a quick double tap; a missing view
                            // model sends nothing.
                            otpRequestHandler?.requestOtp(otpRequest)
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = isInputValid,
                    shape = MaterialTheme.shapes.medium,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.materialExtendedColors.buttonBackground
                    )
                ) {
                    Text(
                        text = if (isEditFlow) "Confirm" else "Continue",
                        color = MaterialTheme.materialExtendedColors.buttonText
                    )
                }
            }

            // Drawn after the Column inside the Box, so it sits on top of the form. The let always
            // runs, since the initial value is false, and LoadingOverlay receives the flag itself.
            isLoading?.let { LoadingOverlay(it) }
        }
    }
}
