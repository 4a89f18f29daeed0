/*
 * Fetches account entitlements for one customer of one institution from the gateway, and
 * TinAccountEntitlementsParser reads the reply. getURL fills the tin_account_entitlements_url
 * template with the normalized FIID and the FICustomerId, then appends the result to mStrBaseUrl.
 * getRequestHeaders adds the parent's BMA headers and an Accept of application/json.
 */
package com.banking.bankinglibrary.model.request

import parsers.JsonResponseParser
import app.response.parsers.TinAccountEntitlementsParser
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.model.request.beans.TINAccountEntitlementsInfoObj
import com.banking.bankinglibrary.utils.Utils

class TINAccountEntitlementsRequest :
    GatewayServiceRequest() {
    init {
        setMethodType(2)
        setContentType("application/json")
    }

    override fun getResponseHandler(contentType: String): JsonResponseParser {
        return TinAccountEntitlementsParser()
    }

    override fun getURL(): String {
        val requestObj: BaseInfoObj? = mBaseInfoObj
        // Throws if mBaseInfoObj is null or not a TINAccountEntitlementsInfoObj, so it must be set
        // before getURL is called.
        val tinObj: TINAccountEntitlementsInfoObj = requestObj as TINAccountEntitlementsInfoObj
        val relativeUrl = Utils.getFormattedString(
            R.string.tin_account_entitlements_url,
            Utils.normalizeDiId(tinObj.getFIID()),
            tinObj.getFICustomerId()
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
