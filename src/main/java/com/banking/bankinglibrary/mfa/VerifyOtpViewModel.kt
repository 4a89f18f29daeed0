/*
 * Mutable holder for an OTP verification response, null until assigned.
 */
package com.banking.bankinglibrary.mfa

import com.banking.core.models.response.VerifyOTPResponseModel

class VerifyOtpViewModel {
    var response: VerifyOTPResponseModel? = null
}
