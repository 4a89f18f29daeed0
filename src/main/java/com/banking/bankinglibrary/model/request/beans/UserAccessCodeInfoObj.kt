/*
 * Holds the FIID, auth id and user id for request type 2017. It exposes the FIID only in converted
 * form.
 */
package com.banking.bankinglibrary.model.request.beans

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

class UserAccessCodeInfoObj (private val mFIID: String,
                                   val authId:String, val userId:String)
                                      : BaseInfoObj(){
    init {
        requestType = 2017
        loadingStatusMessageId = R.string.Please_wait
    }

    val FIID: String
        get() {
            // The raw mFIID is private, so callers only ever see the value after
            // convertFIIDfromDIFormat.
            return Utils.convertFIIDfromDIFormat(this.mFIID)
        }
}
