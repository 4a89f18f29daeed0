/*
 * Holds the three values that UserUnlockRequest.getURL reads, and sets request type 2016.
 */
package com.banking.bankinglibrary.model.request.beans

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

class UserUnlockInfoObj(
    private val mFIID: String,
    val authId: String,
    val userId: String
) : BaseInfoObj() {

    init {
        requestType = 2016
        loadingStatusMessageId = R.string.Please_wait
    }

    val FIID: String
        get() {
            // The FIID is converted from DI format each time it is read.
            return Utils.convertFIIDfromDIFormat(mFIID)
        }
}
