package com.banking.bankinglibrary.mfa

import com.banking.core.models.response.InitiateOTPResponseModel

/**
 * View Model specifically for Initiate OTP.
 *
 * Views as well as the controller who wants to observe the data
 * from this popup will be notified when some state from this module
 * is changed.
 */
class InitiateOTPViewModel {
    /**
     * Stays null until the presenter fills it on success.
     */
    var response: InitiateOTPResponseModel? = null
}
