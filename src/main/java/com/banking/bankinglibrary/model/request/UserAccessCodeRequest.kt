/*
 * Asks the gateway to generate a user access code, and UserAccessCodeParser reads the reply.
 * getURL fills user_access_generate_access_code_url with FIID, authId and userId as given, without
 * normalizing FIID. The request declares a text/plain content type, while its headers ask for
 * application/json through Accept.
 */
package com.banking.bankinglibrary.model.request

import parsers.JsonResponseParser
import app.network.parsers.UserAccessCodeParser
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.model.request.beans.UserAccessCodeInfoObj
import com.banking.bankinglibrary.utils.Utils

class UserAccessCodeRequest: GatewayServiceRequest() {
    init {
        setMethodType(2)
        setContentType("text/plain")
    }

    override fun getResponseHandler(contentType: String): JsonResponseParser {
        return UserAccessCodeParser()
    }

    override fun getURL(): String {
        val requestObj: BaseInfoObj? = mBaseInfoObj
        // Throws if mBaseInfoObj is null or not a UserAccessCodeInfoObj.
        val userAccessCodeRequest: UserAccessCodeInfoObj = requestObj as UserAccessCodeInfoObj
        val relativeUrl = Utils.getFormattedString(
            R.string.user_access_generate_access_code_url,
            userAccessCodeRequest.FIID,
            userAccessCodeRequest.authId,
            userAccessCodeRequest.userId
        )
        return mStrBaseUrl + relativeUrl
    }
    override fun getRequestHeaders(): MutableMap<String, String>? {
        val requestHeaders = super.getRequestHeaders()
        addBMAHeaders(requestHeaders)
        // `!!` throws if the parent returned null headers.
        requestHeaders!!.put(Utils.getResourceString(R.string.accept), "application/json")
        return requestHeaders
    }
}
