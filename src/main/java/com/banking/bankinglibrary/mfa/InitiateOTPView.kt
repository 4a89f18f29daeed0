/*
 * Callbacks an initiate OTP flow uses to report loading state and its success or error outcome.
 */
package com.banking.bankinglibrary.mfa

import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.InitiateOTPResponseModel

/**
 * Interface for initiate OTP module
 */
interface InitiateOTPView {
    /**
     * Paired with hideLoading around a request.
     */
    fun showLoading()
    fun hideLoading()
    /**
     * Receives the response model when OTP initiation succeeds.
     */
    fun onInitiateOTPSuccess (responseModel: InitiateOTPResponseModel)
    /**
     * Receives the error model when OTP initiation fails.
     */
    fun onInitiateOTPError (errorResponse: ErrorResponse)
}
