/*
 * Fetches the account list for one customer of one institution from the gateway, and
 * TinAccountsParser reads the reply. getURL fills the tin_accounts_url template with the
 * normalized FIID and the FICustomerId, appends the result to mStrBaseUrl and logs it. Headers are
 * the parent's, plus the BMA headers and an Accept of application/json.
 */
package com.banking.bankinglibrary.model.request

import parsers.JsonResponseParser
import app.response.parsers.TinAccountsParser
import logging.Logger
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.model.request.beans.TINAccountsInfoObj
import com.banking.bankinglibrary.utils.Utils

class TINAccountsRequest : GatewayServiceRequest() {

    init {
        setMethodType(2)
        setContentType("application/json")
    }

    override fun getResponseHandler(contentType: String): JsonResponseParser {
        return TinAccountsParser()
    }

    override fun getURL(): String {
        val requestObj: BaseInfoObj? = mBaseInfoObj
        // Throws if mBaseInfoObj is null or not a TINAccountsInfoObj.
        val tinObj: TINAccountsInfoObj = requestObj as TINAccountsInfoObj
        val relativeUrl = Utils.getFormattedString(
            R.string.tin_accounts_url,
            Utils.normalizeDiId(tinObj.getFIID()),
            tinObj.getFICustomerId()
        )
        val url = mStrBaseUrl + relativeUrl
        Logger.d("url=${url}")
        return url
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
