/*
 * Defines an OTP verification call. Its URL depends only on the app's own FIID resource. Its body
 * is the serialized VerifyOTPInfoObj held in mBaseInfoObj. Responses are read by
 * InitiateOtpParser, and headers are the base set plus BMA headers.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.VerifyOTPInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import app.network.parsers.InitiateOtpParser
import parsers.JsonResponseParser
import java.net.UnknownHostException

class VerifyOTPRequest : GatewayServiceRequest() {

    init {
        // contentType is not assigned, so whatever the base class holds is used.
        methodType = 1
    }

    override fun getURL(): String {
        // The bean takes no part in the URL; the FIID comes from resources and is converted from
        // DI format on each call.
        return mStrBaseUrl +
                Utils.getStringForId(
                    R.string.verify_oob,
                    Utils.convertFIIDfromDIFormat(Utils.getResourceString(R.string.fiid))
                )
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val headers = super.getRequestHeaders()
        super.addBMAHeaders(headers)
        // No Accept header is added here; the !! throws if the base returns null.
        return headers!!
    }

    @Throws(Exception::class)
    override fun getRequestBody(): String {
        // This throws ClassCastException before serializing if mBaseInfoObj is not a
        // VerifyOTPInfoObj.
        return serialize(mBaseInfoObj as VerifyOTPInfoObj)
    }

    override fun getResponseHandler(contentType: String?): JsonResponseParser {
        return InitiateOtpParser()
    }
}
