/*
 * Contract for starting an OTP request from a prepared request body.
 */
package com.banking.bankinglibrary.mfa

import com.banking.core.models.request.InitiateOTPRequestBody

interface InitiateOtpRequester {
    fun requestOtp(initiateOTPRequestBody: InitiateOTPRequestBody)
}
