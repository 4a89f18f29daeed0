/*
 * Holds the values for an approve or decline action, fixed at construction, plus mutable session
 * fields such as state handle, consumer key, OOB cache flag and credentials that are filled in
 * later.
 */
package com.banking.bankinglibrary.model.request.beans

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

class BusinessApprovalDeclineInfoObj(
    private val mFIID: String,
    val authId: String,
    val approvalItemId: String,
    val actionType: String,
    val approvalType: String,
    val approvalChannel: String,
    val deliveryDate: String?
) : BaseInfoObj() {

    init {
        requestType = 2022
        loadingStatusMessageId = R.string.Please_wait
    }

    /**
     * The stored mFIID is converted from DI format on every read and never cached.
     */
    val FIID: String
        get() {
            return Utils.convertFIIDfromDIFormat(mFIID)
        }
    var stateHandle: String? = null
    var consumerKey: String? = null
    var transactionId: String? = null
        /**
         * The setter is private, so outside code can change transactionId only through
         * setTransactionID.
         */
        private set
    var isOOBCached: Boolean = false
    var vIPToken: String? = null
    var alternateCredentials: String? = null

    fun setTransactionID(trnxid: String?) {
        transactionId = trnxid
    }
}
