/*
 * Forwards profile-linking and OTP verification events to a VerifyOTPView controller, turning each
 * callback into one or two UI calls on it. It implements ProfileLinkingView, so whatever drives
 * the linking flow reports through these handlers and the controller decides how to show the
 * result. The controller must be assigned before any handler runs, because every method reads it.
 * Most handlers write a fixed log line first, then delegate.
 */
package com.banking.bankinglibrary.mfa

import android.os.Message
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.VerifyOTPResponseModel
import logging.Logger

/*
|--------------------------------------------------------------------------
| Presenter
| Receives view event and call the respective model or component.
|--------------------------------------------------------------------------
*/

class ProfileLinkingPresenter : ProfileLinkingView {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so set it
     * before the first event arrives.
     */
    lateinit var controller: VerifyOTPView

    override fun handleProfileLinkingStart() {
        controller.showLoading()
    }

    override fun resetProfileLinking() {
        controller.hideLoading()
    }

    override fun handleOtpVerified(responseModel: VerifyOTPResponseModel) {
        // Each verification gets a new VerifyOtpViewModel that wraps the raw response, so the
        // controller never receives the response model directly.
        val viewModel = VerifyOtpViewModel()
        viewModel.response = responseModel
        controller.onVerifyOtpViewModelReady(viewModel)
    }

    override fun handleError(errorResponse: ErrorResponse) {
        controller.showError(errorResponse)
    }

    override fun handleProfileLinkingRetry() {
        controller.showMultipleAttemptsError()
    }

    override fun handleProfileLinkingWithDisclosures(
        linkedProfileConsumerKey: String,
        linkedProfileConsumerSecret: String
    ) {
        Logger.logger.log("handleProfileLinkingWithDisclosures is called!")
        // The key and secret go straight to the disclosures screen; the log line above
        // deliberately holds no values.
        controller.launchLinkingDisclosures(linkedProfileConsumerKey, linkedProfileConsumerSecret)
    }

    override fun handleProfileAuthenticatedSuccessfully() {
        Logger.logger.log("handleProfileAuthenticatedSuccessfully is called!")
        controller.onCredentialsSaved()
    }

    override fun handleSuccessfullyLinkedProfile() {
        Logger.logger.log("handleSuccessfullyLinkedProfile is called!")
        controller.onProfileLinked()
    }

    override fun handleFailedProfileLinking(errorResponse: ErrorResponse) {
        // The error is written into the log through its toString().
        Logger.logger.log("handleFailedProfileLinking is called! errorResponse= $errorResponse")
        controller.showProfileLinkingError(errorResponse)

    }

    override fun handleFailedAccessTokenResponse(msg: Message) {
        Logger.logger.log("handleFailedAccessTokenResponse is called! msg= $msg")
        controller.handleNotification(msg)
    }

    override fun handleNoLinkedProfiles() {
        Logger.logger.log("handleNoLinkedProfiles is called!")
        // Hiding the loading indicator first keeps the indicator started by
        // handleProfileLinkingStart from staying on screen over the save error.
        controller.hideLoading()
        controller.showCredentialsSaveError()
    }

}
