/*
 * Fetches a customer's user access configuration from the gateway, and
 * UserAccessConfigurationParser reads the reply. getURL fills user_access_url with the normalized
 * FIID and the FICustomerId and appends the result to mStrBaseUrl. getRequestHeaders adds the
 * parent's BMA headers and an Accept of application/json.
 */
package com.banking.bankinglibrary.model.request

import parsers.JsonResponseParser
import app.response.parsers.UserAccessConfigurationParser
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.model.request.beans.UserAccessInfoObj
import com.banking.bankinglibrary.utils.Utils

class UserAccessRequest: GatewayServiceRequest() {
    init {
        setMethodType(2)
        setContentType("application/json")
    }

    override fun getResponseHandler(contentType: String): JsonResponseParser {
        return UserAccessConfigurationParser()
    }

    override fun getURL(): String {
        val requestObj: BaseInfoObj? = mBaseInfoObj
        // Throws if mBaseInfoObj is null or not a UserAccessInfoObj.
        val userAccessRequest: UserAccessInfoObj = requestObj as UserAccessInfoObj
        val relativeUrl = Utils.getFormattedString(
            R.string.user_access_url,
            Utils.normalizeDiId(userAccessRequest.getFIID()),
            userAccessRequest.getFICustomerId()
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
