/*
 * Shows a Compose screen inside a ViewBinding layout where the user links a personal profile or
 * authenticates one that is already linked. The session flags pendingFlag and loadedFlag choose
 * the title, description and button text, and whether the username is prefilled and read-only.
 * Username and password live in mutableStateOf fields that the composable reads and writes. The
 * button, the keyboard action and the Enter key all submit through performProfileLinkingLogin,
 * which encrypts the username, builds an auth token and starts a loading request. The inherited
 * callbacks onRefreshRequested and onMessage then save the login preference, route secondary
 * authentication or show mapped errors.
 */
package com.banking.bankinglibrary.activities.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.login.PasswordTextField
import com.banking.bankinglibrary.login.UsernameTextField
import com.banking.bankinglibrary.mfa.MFAOptionsController
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserProfileConfiguration
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer
import com.banking.bankinglibrary.utils.AesCrypto
import com.banking.bankinglibrary.utils.LoginManager
import com.banking.bankinglibrary.utils.Utils
import com.di.mobilesdk.exceptions.SecurityException
import config.ConfigProvider
import databinding.LinkPersonalProfileBinding
import logging.Logger
import app.session.SessionState
import unnamed.Dimens
import unnamed.Spacings
import unnamed.MfaTheme
import unnamed.getPrimaryColor
import unnamed.getSecondaryColor

/**
 * LinkPersonalProfileFragment allows a user to link or authenticate a personal profile.
 * It is used in the login flow.
 */
class LinkPersonalProfileFragment : LoginFlowFragment() {
    // Compose state variables
    var username = mutableStateOf("")
    /**
     * Cleared after the MFA options screen is launched, so the field is empty when the user comes
     * back to this screen.
     */
    var password = mutableStateOf("")
    /**
     * When true the username field is read-only; only populateUsername sets it, to true in the
     * authenticate-linked-profile case.
     */
    var isAuthenticatingFlag = mutableStateOf(false)
    /**
     * Assigned in onCreateView; setupPersonalProfileComposeLinking reads it, so that method must
     * run after onCreateView, as onViewCreated does.
     */
    lateinit var linkPersonalProfileLayoutBinding: LinkPersonalProfileBinding

    /**
     * Handle and Initiate the Secondary Authentication, if required.
     */
    @Throws(SecurityException::class)
    private fun handleSecondaryAuthentication() {
        // Acts only when the stored MFA type is SECONDARY_AUTHENTICATION; for any other type, or
        // any status besides the three checked below, nothing happens.
        Logger.instance.debug("initOOB is called!!")
        // Requires an MFADataContainer stored under its class name; the non-nullable cast throws
        // if it is absent or of another type.
        val mfaDataContainer = SessionState.instance.getDataContainer(MFADataContainer::class.java.name) as MFADataContainer
        if (mfaDataContainer.mfaType.equals("SECONDARY_AUTHENTICATION", ignoreCase = true)) {
            val mfaStatus = mfaDataContainer.mfaStatus
            // A required second factor opens the MFA options screen; launchActivity is passed
            // false for its second argument.
            if (mfaStatus.equals("SECONDARY_AUTHENTICATION_REQUIRED", ignoreCase = true)) {
                Logger.instance.debug("MFAStatus is MFA_STATUS_SECONDARY_AUTHENTICATION_REQUIRED")
                launchActivity(Intent(hostContext, MFAOptionsController::class.java), false)
                password.value = ""
            } else if (mfaStatus.equals("ACCEPTED", ignoreCase = true) || mfaStatus.equals("OK", ignoreCase = true)) {
                // Accepted or OK here is treated as a state the flow cannot continue from, so the
                // user is sent back to the link-profile route through authListener.
                Logger.instance.error("OTP is Mandatory but MFAStatus is MFA_STATUS_ACCEPTED || MFA_STATUS_OK so cant proceed further.")
                var loginActivity = requireActivity()
                // requireActivity throws if the fragment is no longer attached to an activity.
                authListener.navigateToLinkPersonalProfile(loginActivity)
            }
        }
    }

    /**
     * Saves the login preference for the login task and continues
     * with the secondary authentication, if required.
     */
    override fun onRefreshRequested() {
        // Runs only when accountIndex equals 1025; otherwise the callback does nothing.
        Logger.instance.debug("onPostRequest is called!!")
        if (SessionState.instance.accountIndex == 1025) {
            try {
                // Encrypting Username
                val encryptedUsername = AesCrypto.encryptWithDefaultKey(username.value)
                // The fragment's inherited intent is handed to saveLoginPreference together with
                // the freshly encrypted username and the plain password.
                val personalIdentityTokenProfile = intent
                // A false result shows the backend-server-error alert and skips secondary
                // authentication; only a true result continues.
                if (!LoginManager.saveLoginPreference(personalIdentityTokenProfile, encryptedUsername, password.value)) {
                    showErrorByResource(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry)
                } else {
                    // Handle Secondary Authentication, if required.
                    handleSecondaryAuthentication()
                }
            } catch (e: SecurityException) {
                // A SecurityException from encryption or from handleSecondaryAuthentication is
                // only logged, with no alert; other exception types propagate to the caller.
                Logger.instance.error("SecurityException", e)
            }
        }
    }

    /**
     * Main message handler, which dispatches various types of messages based on arg1.
     * This method displays relevant error messages based on the error codes.
     */
    override fun onMessage(msg: Message) {
        // Specific cases return early; every other case falls through to super.onMessage.
        try {
            // Check the account index and the message type before reading the error container.
            if (SessionState.instance.accountIndex == 1025 && msg.arg1 == 2008) {
                // Retrieve error container based on msg.arg2
                val errorDataContainer = SessionState.instance.getErrorContainer(msg.arg2)

                // Get error code from the container
                val errorCode = errorDataContainer?.errorCode

                // A missing error container or error code falls through to the superclass handler.
                // Trimming with it <= ' ' strips leading and trailing whitespace and control
                // characters, so " abc\t" becomes "abc".
                if (null != errorCode) {
                    // Trim the error code
                    val trimmedErrorCode = errorCode.trim { it <= ' ' }

                    // Log error code
                    Logger.instance.debug("errorCode : $trimmedErrorCode")

                    // Get error code mapping
                    val errorCodeMapping = Utils.getErrorMessageForCode(trimmedErrorCode)

                    // Check if error code mapping is not backend server error
                    if (!errorCodeMapping.equals(Utils.getResourceString(R.string.AlertMessage_BackendServerError), ignoreCase = true)) {
                        // Show the error message corresponding to the error code
                        showErrorMessage(errorCodeMapping)
                        // When the mapping equals the generic backend-server-error text it is
                        // treated as no specific message and super handles the message; returning
                        // here stops super from also handling a message already shown.
                        return
                    }
                }
            } else if (msg.arg1 == 2016) {
                // Show "Service Unavailable" error
                showErrorByResource(R.string.AlertMessage_ServiceUnavailable, R.string.AlertTitle_Sorry)
                // Code 2016 is handled whatever the accountIndex, since this branch does not check
                // it.
                return
            }
            // Call superclass message handler
            super.onMessage(msg)
        } catch (e: SecurityException) {
            // Only SecurityException is caught, and it is logged at debug level without informing
            // the user.
            Logger.instance.debug("SecurityException", e)
        }
    }


    /**
     * Inflates the layout and initializes the ViewBinding instance.
     *
     * @param inflater LayoutInflater object that can be used to inflate any views.
     * @param container This is the parent view that the fragment's UI should be attached to.
     * @param savedInstanceState Reference to a Bundle object. Null if the activity is being created for the first time.
     * @return The View for the fragment's UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's layoutInflater property rather than the inflater parameter.
        // attachToRoot is false because the fragment framework attaches the returned root itself.
        linkPersonalProfileLayoutBinding = LinkPersonalProfileBinding.inflate(layoutInflater, container, false)
        return linkPersonalProfileLayoutBinding.root

    }


    /**
     * The username is repopulated on every resume, so changes to the session flags are picked up,
     * and any username typed in the linking case is reset to empty.
     */
    override fun onResume() {
        // No event-bus registration: this screen subscribes to no event (the bus refuses such a subscriber).
        super.onResume()
        populateUsername()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

            // Sets the Compose content once the binding's views exist.
            setupPersonalProfileComposeLinking()
    }

    /**
     * pendingFlag takes precedence over loadedFlag, and the unified-account-summary setting
     * matters only when pendingFlag is true. For example, pending false and loaded true gives the
     * authenticate text whatever the setting. The configuration is fetched on each call, which
     * means on each recomposition.
     */
    fun getLinkDescription(): String {
        val remoteIdentityProfileConfig =
            ConfigProvider.getConfiguration(UserProfileConfiguration::class.java) as UserProfileConfiguration
        val profileLinkingId = SessionState.instance.pendingFlag
        val profileAuthenticationId = SessionState.instance.loadedFlag
        val isUnifiedAccountSummaryEnabled =
            remoteIdentityProfileConfig.isUnifiedAccountSummaryEnabled
        val LINK_PRIMARY_PROFILE_DESC: String = getString(R.string.link_personal_profile_desc)
        val LINK_PRIMARY_PROFILE_DESC_WITH_UNIFIED: String =
            getString(R.string.link_personal_profile_desc_with_unified_account_summary_enabled)
        val SECONDARY_PROFILE_AUTHENTICATION_DESC: String =
            getString(R.string.authenticate_linked_profile_desc)

        return when {
            profileLinkingId && isUnifiedAccountSummaryEnabled -> LINK_PRIMARY_PROFILE_DESC_WITH_UNIFIED
            profileLinkingId -> LINK_PRIMARY_PROFILE_DESC
            profileAuthenticationId -> SECONDARY_PROFILE_AUTHENTICATION_DESC
            else -> LINK_PRIMARY_PROFILE_DESC
        }
    }


    /**
     * Only loadedFlag true with pendingFlag false gives the authenticate title; both other cases
     * give the link title.
     */
    fun getLinkTitle(): String {
        val profileLinkingId = SessionState.instance.pendingFlag
        val profileAuthenticationId = SessionState.instance.loadedFlag

        val LINK_PRIMARY_PROFILE_TITLE: String = getString(R.string.link_personal_profile_title)
        val SECONDARY_PROFILE_AUTHENTICATION_TITLE: String =
            getString(R.string.authenticate_linked_profile_title)

        return when {
            profileLinkingId -> {
                Logger.instance.debug("getProfileLinkingTitleText is called when linking Retail Profile.")
                LINK_PRIMARY_PROFILE_TITLE
            }
            profileAuthenticationId -> {
                Logger.instance.debug("getProfileLinkingTitleText is called when profile is linked but authenticating Profile is Required.")
                SECONDARY_PROFILE_AUTHENTICATION_TITLE
            }
            else -> {
                Logger.instance.debug("getProfileLinkingTitleText is called when profile is not linked.")
                LINK_PRIMARY_PROFILE_TITLE
            }
        }
    }


    /**
     * Reads username, password and isAuthenticatingFlag through .value, so changes to those states
     * recompose this tree and recompute the title, description and button text.
     */
    @Composable
    fun SetUpProfileLinkingComposeDetails() {

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = Dimens.dp8,
                        top = Dimens.dp16,
                        end = Dimens.dp8,
                        bottom = Dimens.dp16
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val titleText =
                    getLinkTitle()
                Text(
                    text = titleText, modifier = Modifier
                        .padding(all = Dimens.dp8),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.h6
                )

                val linkDescription = getLinkDescription()
                Text(
                    text = linkDescription,
                    modifier = Modifier
                        .padding(all = Dimens.dp8),
                    fontSize = Spacings.space20,
                    fontWeight = FontWeight.Normal,
                    style = MaterialTheme.typography.body1
                )

                Spacer(modifier = Modifier.height(Dimens.dp24))

                // Shared by both fields; the password field extends it with the key handler, so
                // only the password field intercepts keys.
                val inputModifier = Modifier
                    .padding(start = Dimens.dp16, end = Dimens.dp16, bottom = Dimens.dp16)



                // readOnly follows isAuthenticatingFlag, so a prefilled, decrypted username cannot
                // be edited while authenticating.
                UsernameTextField(
                    inputModifier,
                    username.value,
                    { username.value = it },
                    stringResource(id = R.string.linked_personal_profile),
                    showIcon = false,
                    readOnly = isAuthenticatingFlag.value
                )

                // onPreviewKeyEvent sees hardware keys before the text field does; returning true
                // there consumes the key.
                val passwordInputModifier = inputModifier.onPreviewKeyEvent { keyEvent ->
                    handleKeyEvent(keyEvent)
                }

                // The positional arguments are the value, a label, a boolean flag, the change
                // handler and the keyboard-action handler, which submits the same way as the
                // button.
                PasswordTextField(
                    modifier = passwordInputModifier, password.value,
                    "Password",
                    true,
                    { it ->
                        val maxLength = Integer.parseInt(Utils.getResourceString(R.string.default_password_maxlength));
                        // The resource must hold an integer, because it is parsed on every
                        // keystroke. An edit longer than the limit is dropped and the field keeps
                        // its old value: with a limit of 4, pasting five characters leaves the
                        // password unchanged.
                        if (it.length <= maxLength) {
                            password.value = it
                        }
                    },
                    { performProfileLinkingLogin() }
                )

                // Inside the Column the weighted spacer takes the leftover height, which pushes
                // the button to the bottom.
                Spacer(modifier = Modifier.weight(1F))

                // Enabled only when both fields are non-empty, which matches the guard in
                // performProfileLinkingLogin.
                Button(
                    onClick = { performProfileLinkingLogin() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp) // Set the button's height
                        .padding(top = Dimens.dp8),
                    enabled = username.value.isNotEmpty() && password.value.isNotEmpty(),
                    shape = MaterialTheme.shapes.medium,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = getPrimaryColor()
                    )
                ) {
                    Text(
                        text = getLinkButtonTitle(),  // Button text
                        color = getSecondaryColor() // Text color
                    )
                }
            }
        }
    }

    /**
     * Uses the same flag precedence as getLinkTitle: only loadedFlag without pendingFlag gives the
     * authenticate label.
     */
    fun getLinkButtonTitle(): String {
        val profileLinkingId = SessionState.instance.pendingFlag
        val profileAuthenticationId = SessionState.instance.loadedFlag

        return when {
            profileLinkingId -> getString(R.string.link_personal_profile_button_title)
            profileAuthenticationId -> getString(R.string.authenticate_linked_profile_button_title)
            else -> getString(R.string.link_personal_profile_button_title) // Default title
        }
    }

    /**
     * Enter submits only on KeyDown, so the matching KeyUp returns false and does not submit a
     * second time. Tab is consumed on both down and up, which keeps it out of the password field's
     * text. Every other key returns false and goes on to the field.
     */
    fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        return when {
            keyEvent.key == Key.Enter && keyEvent.type == KeyEventType.KeyDown -> {
                Logger.instance.debug("Enter key pressed while writing password")
                performProfileLinkingLogin()
                true
            }
            keyEvent.key == Key.Tab -> {
                Logger.instance.debug("Tab key pressed")
                true
            }
            else -> false
        }
    }

    /**
     * Shared submit path for the button, the keyboard action and the Enter key.
     */
    fun performProfileLinkingLogin() {
        Logger.instance.debug("Perform profile linking login.")

        // Check if either username or password is empty
        if (username.value.isEmpty() || password.value.isEmpty()) {
            Logger.instance.debug("performProfileLinkingLogin failed because either username or password is empty.")
            // Returns before any encryption or request, so an incomplete form sends nothing.
            return
        }

        // Log the username value
        Logger.instance.debug("userName.value : ${username.value}")

        // Any failure from encryption, token building or starting the request is logged and
        // shown to the user as an error alert.
        try {
            // Encrypt the username
            val encryptedUsername = AesCrypto.encryptWithDefaultKey(username.value)

            // Retrieve the AuthTokenInfoObj
            val AuthTokenInfoObj = LoginManager.buildProfileAuthToken(encryptedUsername, password.value)

            // Start the loading request
            startLoadingRequest(AuthTokenInfoObj)
        } catch (e: Exception) {
            // Log the exception message
            Logger.instance.debug("AuthTokenInfoObj retrieval failed with exception. ${e.message}")

            // Show an error alert
            showErrorByResource(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry)
        }
    }


    /**
     * In the authenticate case the username comes from decrypting the session's dataRequestId with
     * the default key. A null result becomes an empty string through orEmpty, and the field is
     * then shown read-only.
     */
    fun populateUsername() {
        // Safely extract flags from the session state
        val profileLinkingId = SessionState.instance.pendingFlag
        val profileAuthenticationId = SessionState.instance.loadedFlag

        when {
            // Case 1: When linking Retail Profile
            profileLinkingId -> {
                Logger.instance.debug("populateUsername is called when linking Retail Profile.")
                username.value = ""
                isAuthenticatingFlag.value = false
            }

            // Case 2: When profile is linked but authenticating Profile is Required
            profileAuthenticationId -> {
                Logger.instance.debug("populateUsername is called when profile is linked but authenticating Profile is Required.")
                val decryptedId = SessionState.instance.dataRequestId
                username.value = AesCrypto.decryptWithDefaultKey(decryptedId).orEmpty()
                isAuthenticatingFlag.value = true
            }

            // Case 3: When profile is not linked
            else -> {
                Logger.instance.debug("populateUsername is called when profile is not linked.")
                username.value = ""
                isAuthenticatingFlag.value = false
            }
        }
    }

    /**
     * Wraps the screen in MfaTheme so the composables below take its colours and typography.
     */
    fun setupPersonalProfileComposeLinking() {
        linkPersonalProfileLayoutBinding.linkPersonalProfileComposeView.setContent {
            MfaTheme {
                SetUpProfileLinkingComposeDetails()
            }
        }
    }
}
