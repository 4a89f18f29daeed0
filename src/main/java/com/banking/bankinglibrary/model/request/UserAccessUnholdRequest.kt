/*
 * Builds the user access unhold call, which mirrors UserAccessHoldRequest. It has the same method
 * type 1, text/plain content type, SessionExpiredErrorParser and headers. Only the template
 * differs: user_access_unhold_url, filled with the normalized FIID, FICustomerId and userId.
 */
package com.banking.bankinglibrary.model.request

import parsers.JsonResponseParser
import app.network.parsers.SessionExpiredErrorParser
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.model.request.beans.UserAccessUnholdInfoObj
import com.banking.bankinglibrary.utils.Utils

class UserAccessUnholdRequest : GatewayServiceRequest() {
    init {
        setMethodType(1)
        setContentType("text/plain")
    }

    override fun getResponseHandler(contentType: String): JsonResponseParser {
        return SessionExpiredErrorParser()
    }

    override fun getURL(): String {
        val requestObj: BaseInfoObj? = mBaseInfoObj
        // Throws if mBaseInfoObj is null or not a UserAccessUnholdInfoObj.
        val userAccessUnholdRequest: UserAccessUnholdInfoObj = requestObj as UserAccessUnholdInfoObj
        val relativeUrl = Utils.getFormattedString(
            R.string.user_access_unhold_url,
            Utils.normalizeDiId(userAccessUnholdRequest.getFIID()),
            userAccessUnholdRequest.getFICustomerId(),
            userAccessUnholdRequest.getUserId()
        )
        return mStrBaseUrl + relativeUrl
    }
    override fun getRequestHeaders(): MutableMap<String, String>? {
        val requestHeaders = super.getRequestHeaders()
        super.addBMAHeaders(requestHeaders)
        // `!!` throws if the parent returned null. Otherwise Accept replaces any earlier value
        // under that key.
        requestHeaders!!.put(Utils.getResourceString(R.string.accept), "application/json")
        return requestHeaders
    }
}
