/*
 * Fetches business accounts through the gateway and hands the reply to BusinessCustomerParser. The
 * URL formats the FIID and auth id of a BusinessCustomerInfoObj onto the base. Headers are the
 * superclass set plus a JSON Accept and the session's last loaded id. Unlike the approval
 * requests, this request does not call addBMAHeaders.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.model.request.beans.BusinessCustomerInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import app.network.parsers.BusinessCustomerParser
import parsers.JsonResponseParser
import app.session.SessionState
import java.net.UnknownHostException

/**
 * Business Customer service request
 *
 */
class BusinessCustomerRequest : GatewayServiceRequest() {
    override fun getURL(): String {
        // mBaseInfoObj must be a BusinessCustomerInfoObj, or this cast throws. After the cast only
        // the AccountDetailsInfoObj getters are used.
        val businessCustomerInfoObj: AccountDetailsInfoObj = mBaseInfoObj as BusinessCustomerInfoObj

        // after formatting
        val businessUrlAppend = Utils.getStringForId(R.string.business_accounts_url,
                businessCustomerInfoObj.getFIID(), businessCustomerInfoObj.getAuthId())

        // final url : base + businessUrlAppendedString
        return mStrBaseUrl + businessUrlAppend
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val mutableMap: MutableMap<String, String> = super.getRequestHeaders()
        mutableMap[Utils.getStringForId(R.string.accept)] = "application/json"
        // This header's value comes from the session when headers are built, not from the bean,
        // and its key is a literal string rather than a string resource.
        mutableMap["intuit_authid"] = SessionState.instance.lastLoadedId
        return mutableMap
    }

    override fun getResponseHandler(contentType: String?): JsonResponseParser = BusinessCustomerParser()

    init {
        setMethodType(2)
        setContentType("application/json")
    }
}
