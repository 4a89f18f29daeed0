/*
 * Callbacks a verify OTP screen receives: loading, general and multiple-attempt errors, disclosure
 * launch, credential and linking results, raw network notifications, and its view model.
 */
package com.banking.bankinglibrary.mfa

import android.os.Message
import com.banking.core.models.response.ErrorResponse

/**
 * Interface for verify OTP modules
 */
interface VerifyOTPView {
    fun showLoading()
    fun hideLoading()
    fun showError (errorResponse: ErrorResponse)
    fun showMultipleAttemptsError()
    /**
     * Receives non-null linked profile credentials so linking can continue after the disclosure.
     */
    fun launchLinkingDisclosures(linkedProfileConsumerKey: String, linkedProfileConsumerSecret: String)
    fun onCredentialsSaved()
    fun onProfileLinked()
    fun showProfileLinkingError(errorResponse: ErrorResponse)
    /**
     * Receives the raw network message for the screen to interpret.
     */
    fun handleNotification (msg: Message)
    fun showCredentialsSaveError()
    fun onVerifyOtpViewModelReady (verifyOTPViewModel: VerifyOtpViewModel)

}
