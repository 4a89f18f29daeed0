/*
 * Holds the four values that UserResetPasswordRequest.getURL fills into its template, and sets
 * request type 2015.
 */
package com.banking.bankinglibrary.model.request.beans

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

class UserResetPasswordInfoObj(
    private val mFIID: String,
    val authId: String,
    val userId: String,
    val destinationId: String
) : BaseInfoObj() {

    init {
        requestType = 2015
        loadingStatusMessageId = R.string.Please_wait
    }

    val FIID: String
        get() {
            // The conversion runs again on every read.
            return Utils.convertFIIDfromDIFormat(mFIID)
        }
}
