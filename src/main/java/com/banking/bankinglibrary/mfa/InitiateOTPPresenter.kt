package com.banking.bankinglibrary.mfa

import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.InitiateOTPResponseModel

/**
 * Presenter layer for initiate OTP use case.
 *
 * Handles success and error response messaging received.
 * Passes received response to controller layer by mapping
 * it to view model.
 *
 */
class InitiateOTPPresenter : InitiateOTPView{
    /**
     * Must be assigned before any callback runs; an unset controller throws
     * UninitializedPropertyAccessException on first use.
     */
    lateinit var controller: MFAOtpView

    override fun showLoading() {
        controller.showProgress()
    }

    override fun hideLoading() {
        controller.hideProgress()
    }

    override fun onInitiateOTPSuccess(responseModel: InitiateOTPResponseModel) {
        //Sending response to controller layer by converting it to initiate OTP view model
        val initiateOtpViewModel = InitiateOTPViewModel()
        // The response is wrapped so the controller layer receives a view model rather than the
        // raw response type.
        initiateOtpViewModel.response = responseModel
        controller.onOtpViewModelReady(initiateOtpViewModel)
    }

    override fun onInitiateOTPError(errorResponse: ErrorResponse) {
        controller.showError(errorResponse)
    }
}
