/*
 * Defines one gateway call that reads a UserUnlockInfoObj from mBaseInfoObj and fills the unlock
 * URL template with three of its values. It reuses the base and BMA headers, adds Accept, and
 * hands every response to SessionTimeoutErrorParser. It sends no custom body.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.UserUnlockInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import parsers.JsonResponseParser
import app.network.parsers.SessionTimeoutErrorParser
import java.net.UnknownHostException

class UserUnlockRequest : GatewayServiceRequest() {

    init {
        // This uses method code 1 where the reset request uses 4, and it has the same plain-text
        // content type.
        methodType = 1
        contentType = "text/plain"
    }

    override fun getURL(): String {
        // A bean of any other type makes this cast throw; there is no destination value, unlike
        // the reset-password URL.
        val obj = mBaseInfoObj as UserUnlockInfoObj
        return mStrBaseUrl +
                Utils.getStringForId(
                    R.string.user_access_unlock_url,
                    obj.FIID,
                    obj.authId,
                    obj.userId
                )
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val headers = super.getRequestHeaders()
        super.addBMAHeaders(headers)
        // This is set last, so it overrides any Accept value added by the base or BMA headers.
        headers!![Utils.getResourceString(R.string.accept)] = "application/json"
        return headers
    }

    override fun getResponseHandler(contentType: String?): JsonResponseParser {
        return SessionTimeoutErrorParser()
    }
}
