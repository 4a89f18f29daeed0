/*
 * Requests the remote deposit list from the gateway and parses it with RemoteDepositsParser. Its
 * init replaces mStrBaseUrl with the base_url resource. getURL adds a product-user path only when
 * the session reports isTinEnabled. getRequestHeaders extends the parent's headers with app
 * identity, a fresh transaction id, the normalized institution id and the device IP.
 */
package com.banking.bankinglibrary.model.request

import parsers.JsonResponseParser
import app.network.parsers.RemoteDepositsParser
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.utils.AppIdentity
import com.banking.bankinglibrary.utils.Utils

class RDCGetRemoteDepositsRequest :
    GatewayServiceRequest() {
    init {
        mStrBaseUrl = Utils.getResourceString(R.string.base_url)
        setMethodType(2)
        setContentType("application/json")
    }

    override fun getResponseHandler(contentType: String): JsonResponseParser {
        return RemoteDepositsParser()
    }

    override fun getURL(): String {
        var url = mStrBaseUrl + Utils.getResourceString(R.string.rdc_get_rdc_remote_deposits_url)
        if (SessionState.instance.isTinEnabled) {
            val obj: BaseInfoObj? = mBaseInfoObj
            // This cast runs only when isTinEnabled is true, so an RDCGetRemoteDepositsInfoObj is
            // needed only then. It throws on null or on another type.
            val rdcRequestObj: RDCGetRemoteDepositsInfoObj = obj as RDCGetRemoteDepositsInfoObj
            url += Utils.getResourceString(R.string.rdc_get_rdc_remote_deposits_bma_url) + rdcRequestObj.getProductUserGuid()
        }
        return url
    }

    override fun getRequestHeaders(): MutableMap<String, String> {
        // `!!` throws if the parent returns null headers.
        val headers: MutableMap<String, String> = super.getRequestHeaders()!!
        headers.put(Utils.getResourceString(R.string.callingAppId), AppIdentity.getAppTypeName())
        headers.put(Utils.getResourceString(R.string.transactionId), Utils.generateUuid())
        headers.put(
            "institutionId",
            Utils.normalizeDiId(Utils.getResourceString(R.string.fiid))
        )
        headers.put(Utils.getResourceString(R.string.appId), AppIdentity.getAppName())
        // A null local IP is sent as an empty value rather than leaving the header out.
        headers.put(Utils.getResourceString(R.string.originatingIpAddress), Utils.getLocalIpAddress() ?: "")
        return headers
    }
}
