/*
 * Requests the business payments awaiting approval through the gateway and hands the reply to
 * BusinessPaymentApprovalsParser. The URL is the base plus a path formatted with the FIID and auth
 * id of a BusinessPaymentApprovalsInfoObj. Headers follow the same order as the other approval
 * requests: superclass set, BMA headers, then a JSON Accept.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.model.request.beans.BusinessPaymentApprovalsInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import parsers.JsonResponseParser
import app.response.parsers.BusinessPaymentApprovalsParser
import java.net.UnknownHostException

class BusinessPaymentApprovalsRequest : GatewayServiceRequest() {
    override fun getURL(): String {
        // mBaseInfoObj must be a BusinessPaymentApprovalsInfoObj, or this cast throws. The getters
        // read here come from AccountDetailsInfoObj.
        val businessPaymentApprovalsInfoObj: AccountDetailsInfoObj = mBaseInfoObj as BusinessPaymentApprovalsInfoObj
        val businessUrlAppend = Utils.getStringForId(R.string.payment_approval_url, businessPaymentApprovalsInfoObj.getFIID(), businessPaymentApprovalsInfoObj.getAuthId())
        return mStrBaseUrl + businessUrlAppend
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val mutableMap: MutableMap<String, String> = super.getRequestHeaders()
        super.addBMAHeaders(mutableMap)
        // Written after addBMAHeaders, so this Accept value replaces any earlier one.
        mutableMap[Utils.getStringForId(R.string.accept)] = "application/json"
        return mutableMap
    }

    override fun getResponseHandler(contentType: String?): JsonResponseParser = BusinessPaymentApprovalsParser()

    init {
        setMethodType(2)
        setContentType("application/json")
    }
}
