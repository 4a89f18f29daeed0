/*
 * Fetches a company record from the gateway, and TokenEnforcementParser reads the reply. getURL
 * fills company_info_url with FIID and companyId exactly as the info object holds them. Unlike the
 * TIN and user-access requests, it does not pass them through normalizeDiId. Headers are the
 * parent's, plus BMA headers and an Accept of application/json.
 */
package com.banking.bankinglibrary.model.request

import parsers.JsonResponseParser
import app.response.parsers.TokenEnforcementParser
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.model.request.beans.TokenEnforcementInfoObj
import com.banking.bankinglibrary.utils.Utils

class TokenEnforcementRequest :
    GatewayServiceRequest() {
    init {
        setMethodType(2)
        setContentType("application/json")
    }

    override fun getResponseHandler(contentType: String): JsonResponseParser {
        return TokenEnforcementParser()
    }

    override fun getURL(): String {
        val requestObj: BaseInfoObj? = mBaseInfoObj
        // Throws if mBaseInfoObj is null or not a TokenEnforcementInfoObj.
        val companyInfoRequest: TokenEnforcementInfoObj = requestObj as TokenEnforcementInfoObj
        val relativeUrl = Utils.getFormattedString(
            R.string.company_info_url,
            companyInfoRequest.FIID,
            companyInfoRequest.companyId
        )
        return mStrBaseUrl + relativeUrl
    }
    override fun getRequestHeaders(): MutableMap<String, String>? {
            val requestHeaders = super.getRequestHeaders()
            super.addBMAHeaders(requestHeaders)
            requestHeaders!!.put(Utils.getResourceString(R.string.accept), "application/json")
            return requestHeaders
        }
}
