/*
 * Callbacks a view implements for progress, errors and a ready OTP view model.
 */
package com.banking.bankinglibrary.mfa

import com.banking.core.models.response.ErrorResponse

interface MFAOtpView {
    fun showProgress()
    fun hideProgress()
    fun showError(errorResponse: ErrorResponse)
    fun onOtpViewModelReady(initiateOTPViewModel: InitiateOTPViewModel)
}
