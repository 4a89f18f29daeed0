/*
 * Runs profile linking and authentication after OTP verification and reports each outcome to the
 * presenter. requestAccessToken runs VerifyOtpCommand, and onVerifyOtpResponse stores the returned
 * consumer key and secret before handleOTPVerification branches on SessionState flags. The
 * pending-flag path requests a linking access token, and onNetworkEvent then routes either to a
 * disclosure or to saving credentials and sending ProfileLinkCommand. onProfileLinked saves the
 * first returned profile into UserProfileConfiguration. The stored key and secret must be set by
 * onVerifyOtpResponse before any later step reads them.
 */
package com.banking.bankinglibrary.mfa

import android.content.Context
import android.os.Message
import android.text.TextUtils
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserProfileConfiguration
import com.banking.bankinglibrary.model.request.BaseRequestCreator
import com.banking.bankinglibrary.model.request.beans.AccessTokenInfoObj
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.VerifyOtpCommand
import com.banking.core.models.request.settings.toggleprofile.UserProfileRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.VerifyOTPResponseModel
import com.banking.core.models.response.settings.toggleprofile.UserProfileResponseModel
import app.login.VaultUtils
import app.session.SessionState
import cookies.SessionCookies
import profile.toggle.ProfileLinkCommand
import logging.Logger
import config.ConfigLoader
import config.ConfigProvider

/**
 * Passes itself as the listener to VerifyOtpCommand, ProfileLinkCommand and
 * Utils.startNetworkRequest, so each reply returns through the overrides below.
 */
class ProfileLinkingInteractor(private val context: Context) : AccessTokenRequester,
    VerifyOtpCommand.VerifyOtpCommandListener, ProfileLinkCommand.ProfileLinkCommandListener,
    NetworkEventListener {
    /**
     * Must be assigned before any call, since nearly every path reports to it.
     */
    lateinit var presenter: ProfileLinkingView
    /**
     * Assigned only in onVerifyOtpResponse; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var otpVerifiedConsumerKey: String
    private lateinit var otpVerifiedConsumerSecret: String

    /**
     * Adds the linked profile to the stored user profile configuration
     */
    private fun saveLinkedProfile(linkedUserProfile: UserProfileResponseModel.LinkedUserProfile) {
        val appLog = Logger
        appLog.info("Map Linked Profile response to UserProfileConfiguration Linked Profile")
        // Copies eight fields from the response profile into the configuration's own profile type.
        val linkedProfile = UserProfileConfiguration.LinkedUserProfile.Builder()
            .displayName(linkedUserProfile.displayName)
            .id(linkedUserProfile.id)
            .customerType(linkedUserProfile.customerType)
            .firstName(linkedUserProfile.firstName)
            .lastName(linkedUserProfile.lastName)
            .loginId(linkedUserProfile.loginId)
            .companyId(linkedUserProfile.companyId)
            .companyName(linkedUserProfile.companyName)
            .build()

        val profile = ConfigProvider.get(UserProfileConfiguration::class.java)
        // Sets the flag before the list is updated, on the same configuration object.
        profile.isProfileLinked = true
        var linkedUserProfiles = profile.linkedUserProfiles
        // Creates the container when the configuration has none yet.
        if (linkedUserProfiles == null) {
            linkedUserProfiles = UserProfileConfiguration.LinkedUserProfiles()
        }
        var linkedUserProfileList = linkedUserProfiles.getLinkedUserProfileList()
        if (linkedUserProfileList == null) {
            linkedUserProfileList = ArrayList()
        } else {
            // Copies to a mutable list so the add works on a read-only stored list; existing
            // entries are kept and no duplicate check is made, so saving the same profile twice
            // leaves two entries.
            linkedUserProfileList = linkedUserProfileList.toMutableList()
        }
        linkedUserProfileList.add(linkedProfile)
        linkedUserProfiles.setLinkedUserProfileList(linkedUserProfileList)
        // Assigning back attaches a newly created container, which would otherwise be lost.
        profile.linkedUserProfiles = linkedUserProfiles
    }

    override fun onVerifyOtpError(response: ErrorResponse) {
        // Resets before either branch, so linking state is cleared whatever the error.
        presenter.resetProfileLinking()
        // A null xmlErrorCode makes the comparison false, so it goes to handleError rather than
        // the retry path.
        if (response.xmlErrorCode?.contains(Utils.getResourceString(R.string.multiple_attempts_error_code)) == true) {
            presenter.handleProfileLinkingRetry()
        } else {
            presenter.handleError(response)
        }
    }

    override fun onProfileLinkError(response: ErrorResponse) {
        val appLog = Logger
        appLog.error("Profile Linking Error response received! : " + response.message)
        // Resets first, then reports the failure with the full error response.
        presenter.resetProfileLinking()
        presenter.handleFailedProfileLinking(response)
    }

    override fun requestAccessToken(authorizationHeader: String) {
        // Notifies the presenter before the command runs; the reply arrives in onVerifyOtpResponse
        // or onVerifyOtpError.
        presenter.handleProfileLinkingStart()
        // Converts the resource FI id before it is passed to the command.
        val fiId = Utils.convertFIIDfromDIFormat(Utils.getResourceString(R.string.fiid))
        val verifyOtpCommand =
            VerifyOtpCommand(context, this, authorizationHeader, fiId)
        verifyOtpCommand.execute()
    }

    fun requestLinkingAccessToken() {
        Logger.info("inside getAccessToken and sending request to get access token for the linking Retail Profile use case.")
        val authData = AccessTokenInfoObj()
        // Sends the OTP-verified credentials as linking credentials; the reply arrives in
        // onNetworkEvent.
        authData.linkingConsumerKey = otpVerifiedConsumerKey
        authData.linkingConsumerSecret = otpVerifiedConsumerSecret
        Utils.startNetworkRequest(authData, this)
    }

    /**
     * Handler for VerifyOTP response with MFA
     */
    fun handleOTPVerification(response: VerifyOTPResponseModel) {
        val authorizationHeader = SessionCookies.getAuthorizationToken()
        // Copies a non-empty session authorization token into the shared session headers under the
        // resource key, so later requests carry it.
        if (!authorizationHeader.isNullOrEmpty()) {
            val headers: MutableMap<String, String> = SessionState.getInstance().headers
            headers[Utils.getResourceString(R.string.authorization_token)] = authorizationHeader
        }
        // The pending flag is checked first, so when both flags are true the linking path runs.
        if (SessionState.getInstance().pendingFlag) {
            Logger.info("inside handleOTPVerification and linking Retail Profile use case is true.")
            requestLinkingAccessToken()
        } else if (SessionState.getInstance().loadedFlag) {
            Logger.info("inside handleOTPVerification and authenticating profile required use case is true.")
            presenter.resetProfileLinking()
            saveCredentialsAfterAuthentication()
        } else {
            Logger.info("inside handleOTPVerification and handling regular login use case.")
            presenter.handleOtpVerified(response)
        }
    }

    /**
     * After authenticating Profile, saving user credentials using Vault Utils
     */
    fun saveCredentialsAfterAuthentication() {
        val appLog = Logger
        appLog.info("After authentication, saving user credentials to respective Vault.")
        // The boolean result alone decides between success and handleNoLinkedProfiles.
        val validateCredentialsSuccess = VaultUtils.validateCredentials(
            otpVerifiedConsumerKey, otpVerifiedConsumerSecret
        )
        if (validateCredentialsSuccess) {
            appLog.info("Successfully saved user credentials to respective Vault after authentication.")
            presenter.handleProfileAuthenticatedSuccessfully()
        } else {
            appLog.error("Unable to save current user credentials or current linked Profile credentials")
            presenter.handleNoLinkedProfiles()
        }
    }

    override fun onVerifyOtpResponse(response: VerifyOTPResponseModel) {
        if (response != null) {
            // A null key or secret is stored as an empty string, which routeLinkingFlow later
            // treats as missing.
            otpVerifiedConsumerKey = response.consumerKey ?: ""
            otpVerifiedConsumerSecret = response.consumerSecret ?: ""
            handleOTPVerification(response)
        }
    }

    /**
     * Saves the linked profile credentials and sends the link profile request
     * when linking disclosures are disabled
     */
    fun saveLinkedCredentialsWithoutDisclosure(
        linkedProfileConsumerKey: String?,
        linkedProfileConsumerSecret: String?
    ) {
        val appLog = Logger
        appLog.info("Linking Disclosures are disabled, saving user credentials to respective Vault.")
        val validationSuccess =
            VaultUtils.validateCredentials(linkedProfileConsumerKey, linkedProfileConsumerSecret)
        // Clears the flag whatever the validation result.
        SessionState.getInstance().loadedFlag = false
        if (validationSuccess) {
            appLog.info("Successfully saved user credentials to respective Vault, launching disclosures.")
            // Only a successful validation leads to the link request, whose reply reaches
            // onProfileLinked or onProfileLinkError.
            sendLinkProfileRequest()
        } else {
            appLog.error("Unable to save current user credentials or current linking Profile credentials")
            presenter.handleNoLinkedProfiles()
        }
    }

    fun showLinkingDisclosure(  disclosureUrl: String?,
        linkedProfileConsumerKey: String?,
        linkedProfileConsumerSecret: String?,) {
        val appLog = Logger
        // The URL is only logged here; the presenter receives just the key and secret.
        appLog.info("Profile Linking Disclosure Enabled & URL: $disclosureUrl")
        // isEmpty is also true for null, so the !! below runs only on non-empty values.
        if (!TextUtils.isEmpty(linkedProfileConsumerKey) && !TextUtils.isEmpty(linkedProfileConsumerSecret)) {
            presenter.resetProfileLinking()
            presenter.handleProfileLinkingWithDisclosures(linkedProfileConsumerKey!!,linkedProfileConsumerSecret!!)
        } else {
            appLog.info("Linked Profile consumer key or secret is empty so Exiting.")
            presenter.handleNoLinkedProfiles()
        }
    }
    /**
     * Each of the three early exits calls handleNoLinkedProfiles without resetProfileLinking,
     * while the success path resets.
     */
    override fun onProfileLinked(response: UserProfileResponseModel?) {
        val appLog = Logger
        appLog.info("Profile Linking Response data received!")
        if (response == null) {
            appLog.info("Linked User Profile Response data is null.")
            presenter.handleNoLinkedProfiles()
            return
        }

        appLog.info("Linked User Profile Response data is available in the User Profile response!")
        val linkedUserProfiles = response.linkedUserProfiles
        if (linkedUserProfiles == null) {
            appLog.info("Linked User Profiles List is null in the User Profile response")
            presenter.handleNoLinkedProfiles()
            return
        }

        appLog.info("Linked User Profile List is available in the User Profile response!")
        // Only the first profile is used; an empty list takes the no-profiles exit.
        val linkedUserProfile =
            linkedUserProfiles.linkedUserProfile.firstOrNull()
                ?: run {
                    appLog.info("No linked user profile found in the User Profile response.")
                    presenter.handleNoLinkedProfiles()
                    return
                }

        appLog.info("Linked User Profile found in the User Profile response!")
        //Saving the Linked User Profile to the user profile configuration
        saveLinkedProfile(linkedUserProfile)
        presenter.resetProfileLinking()
        presenter.handleSuccessfullyLinkedProfile()
    }

    fun routeLinkingFlow(
        linkedProfileConsumerKey: String?,
        linkedProfileConsumerSecret: String?
    ) {
        // When either value is empty, a warning is logged and the presenter is reset and notified.
        if (!linkedProfileConsumerKey.isNullOrEmpty() && !linkedProfileConsumerSecret.isNullOrEmpty()) {
            // The disclosure setting is loaded from FI configuration on each call.
            val userProfileConfig =
                ConfigLoader.load(FISpecificConfiguration::class.java).userProfile
            val linkedUserProfileConfig = userProfileConfig.linking
            if (linkedUserProfileConfig.disclosure.isEnabled) {
                //show disclosures here
                val disclosureUrl = linkedUserProfileConfig.disclosure.url!!
                showLinkingDisclosure(disclosureUrl, linkedProfileConsumerKey, linkedProfileConsumerSecret)
            } else {
                //save credentials and start profile linking here
                saveLinkedCredentialsWithoutDisclosure(
                    linkedProfileConsumerKey,
                    linkedProfileConsumerSecret
                )
            }
        } else {
            Logger.warning("Linked profile consumer key or secret is empty. Exiting.")
            presenter.resetProfileLinking()
            presenter.handleNoLinkedProfiles()
        }
    }

    /**
     * Sends the link profile request for the linked profile customer id
     */
    fun sendLinkProfileRequest() {
        Logger.info("Sending Link Profile Request")

        // The session's linked customer id becomes the single profile in the request body.
        val profileName: String = SessionState.getInstance().linkedProfileFiCustomerId
        val body = UserProfileRequestBody(
            UserProfileRequestBody.LinkedUserProfiles(
                listOf(UserProfileRequestBody.LinkedUserProfile(profileName))
            )
        )

        // Uses the session authId and converted FI id; the reply reaches onProfileLinked or
        // onProfileLinkError through this listener.
        val requester = ProfileLinkCommand(
            Utils.getApplicationContext(),
            SessionState.getInstance().authId,
            Utils.convertFIIDfromDIFormat(Utils.getResourceString(R.string.fiid)), body, this
        )
        requester.execute()
    }

    /**
     * Notifies the network response.
     *
     * @param msg the network response message
     */
    override fun onNetworkEvent( msg:  Message? ) {
        val appLog = Logger
        appLog.info("sendNotification is called! $msg")
        // A null message throws here; only arg1 2002 takes the access token path, and any other
        // arg1 is reported as a failure.
        if (msg!!.arg1 == 2002) {
            // With arg1 2002 but another arg2, nothing is reported to the presenter.
            if (msg.arg2 == BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN) {
                appLog.info("sendNotification Get ACCESS TOKEN")
                // The linking flow continues only while the pending flag is still set; otherwise
                // linking state is just reset.
                if (SessionState.getInstance().pendingFlag) {
                    appLog.info("sendNotification Get ACCESS TOKEN is only used for Linking Profile purpose here.")
                    routeLinkingFlow(
                        otpVerifiedConsumerKey,
                        otpVerifiedConsumerSecret
                    )
                } else {
                    appLog.warning("sendNotification Get ACCESS TOKEN is only used for Linking Profile purpose as of now.")
                    presenter.resetProfileLinking()
                }
            }
        } else {
            appLog.info("sendNotification Error Response arg1= " + msg.arg1 + "  and arg2= " + msg.arg2)
            presenter.resetProfileLinking()
            // The raw message is passed on so the presenter can inspect its arguments.
            presenter.handleFailedAccessTokenResponse(msg)
        }
    }

}
