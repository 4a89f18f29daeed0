/*
 * Builds the user access hold call for one user of a customer at an institution. It uses method
 * type 1, as do UserAccessUnholdRequest and LogReceiptIdRequest. getURL fills user_access_hold_url
 * with the normalized FIID, FICustomerId and userId. SessionExpiredErrorParser handles the reply.
 * Headers are the parent's, plus BMA headers and an Accept of application/json.
 */
package com.banking.bankinglibrary.model.request

import parsers.JsonResponseParser
import app.network.parsers.SessionExpiredErrorParser
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.model.request.beans.UserAccessHoldInfoObj
import com.banking.bankinglibrary.utils.Utils

class UserAccessHoldRequest : GatewayServiceRequest() {
    init {
        setMethodType(1)
        setContentType("text/plain")
    }

    override fun getResponseHandler(contentType: String): JsonResponseParser {
        return SessionExpiredErrorParser();

    }

    override fun getURL(): String {
        val requestObj: BaseInfoObj? = mBaseInfoObj
        // Throws if mBaseInfoObj is null or not a UserAccessHoldInfoObj.
        val userAccessHoldRequest: UserAccessHoldInfoObj = requestObj as UserAccessHoldInfoObj
        val relativeUrl = Utils.getFormattedString(
            R.string.user_access_hold_url,
            Utils.normalizeDiId(userAccessHoldRequest.getFIID()),
            userAccessHoldRequest.getFICustomerId(),
            userAccessHoldRequest.getUserId()
        )
        return mStrBaseUrl + relativeUrl
    }
    override fun getRequestHeaders(): MutableMap<String, String>? {
        val requestHeaders = super.getRequestHeaders()
        super.addBMAHeaders(requestHeaders)
        // `!!` throws if the parent returned null headers.
        requestHeaders!!.put(Utils.getResourceString(R.string.accept), "application/json")
        return requestHeaders
    }
}
