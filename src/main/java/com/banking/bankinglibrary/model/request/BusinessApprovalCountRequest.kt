/*
 * Requests a business approval count through the gateway and hands the reply to
 * BusinessApprovalCountParser. The URL is the base plus a path formatted with the FIID and auth id
 * of an ApprovalCountInfoObj. Headers are the superclass set, then the BMA headers, then a JSON
 * Accept. Method type and content type are set once in init.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.model.request.beans.ApprovalCountInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import parsers.JsonResponseParser
import app.response.parsers.BusinessApprovalCountParser
import java.net.UnknownHostException

/**
 * Business Approval Count service request
 *
 */
class BusinessApprovalCountRequest : GatewayServiceRequest() {
    override fun getURL(): String {
        // mBaseInfoObj must be an ApprovalCountInfoObj, or this cast throws. It is then held only
        // as an AccountDetailsInfoObj, because only getFIID and getAuthId are read.
        val approvalCountInfoObj: AccountDetailsInfoObj = mBaseInfoObj as ApprovalCountInfoObj

        // after formatting
        val businessUrlAppend = Utils.getStringForId(
                R.string.approval_count_url, approvalCountInfoObj.getFIID(),
                approvalCountInfoObj.getAuthId())

        // final url : base + businessUrlAppendedString
        return mStrBaseUrl + businessUrlAppend
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val mutableMap: MutableMap<String, String> = super.getRequestHeaders()
        super.addBMAHeaders(mutableMap)
        // Accept is written after addBMAHeaders, so it replaces any Accept value already in the
        // map.
        mutableMap[Utils.getStringForId(R.string.accept)] = "application/json"
        return mutableMap
    }

    override fun getResponseHandler(contentType: String?): JsonResponseParser = BusinessApprovalCountParser()

    init {
        setMethodType(2)
        setContentType("application/json")
    }
}
