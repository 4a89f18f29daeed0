/*
 * Callbacks through which the profile-linking flow reports start, reset, OTP success, errors and
 * linking outcomes. ProfileLinkingPresenter implements them and maps each one to a VerifyOTPView
 * action.
 */
package com.banking.bankinglibrary.mfa

import android.os.Message
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.VerifyOTPResponseModel

/*
|--------------------------------------------------------------------------
| View
| Recieves UI events.
|--------------------------------------------------------------------------
*/
interface ProfileLinkingView {

    fun handleProfileLinkingStart()

    fun resetProfileLinking()

    fun handleOtpVerified(responseModel: VerifyOTPResponseModel)

    fun handleError(errorResponse: ErrorResponse)

    fun handleProfileLinkingRetry()

    /**
     * Carries the linked profile's consumer key and secret into the disclosures step.
     */
    fun handleProfileLinkingWithDisclosures(
        linkedProfileConsumerKey: String,
        linkedProfileConsumerSecret: String
    )

    fun handleProfileAuthenticatedSuccessfully()

    fun handleSuccessfullyLinkedProfile()

    fun handleFailedProfileLinking(errorResponse: ErrorResponse)

    /**
     * A failed access token response arrives as an Android Message, not as an ErrorResponse.
     */
    fun handleFailedAccessTokenResponse(msg : Message)

    fun handleNoLinkedProfiles()
}
