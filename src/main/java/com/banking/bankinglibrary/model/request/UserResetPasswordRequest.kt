/*
 * Defines one gateway call that takes a UserResetPasswordInfoObj from mBaseInfoObj. It builds the
 * URL from that bean's four values, adds headers on top of the base set, and sends responses to
 * UserResetPasswordParser. The bean must be in place before getURL runs. No request body is
 * overridden here.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.UserResetPasswordInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import parsers.JsonResponseParser
import app.network.parsers.UserResetPasswordParser
import java.net.UnknownHostException

class UserResetPasswordRequest : GatewayServiceRequest() {

    init {
        // The method code and content type are set in init, so every instance carries them before
        // any getter runs.
        methodType = 4
        contentType = "text/plain"
    }

    override fun getURL(): String {
        // The cast throws ClassCastException if another bean type was stored; FIID comes through
        // the bean's getter, already converted from DI format.
        val obj = mBaseInfoObj as UserResetPasswordInfoObj
        return mStrBaseUrl +
                Utils.getStringForId(
                    R.string.user_access_reset_password_url,
                    obj.FIID,
                    obj.authId,
                    obj.userId,
                    obj.destinationId
                )
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val headers = super.getRequestHeaders()
        super.addBMAHeaders(headers)
        // Accept is written after the base and BMA headers, so it replaces any earlier entry under
        // that key; the !! throws if the base map is null.
        headers!![Utils.getResourceString(R.string.accept)] = "application/json"
        return headers
    }

    override fun getResponseHandler(contentType: String?): JsonResponseParser {
        return UserResetPasswordParser()
    }

}
