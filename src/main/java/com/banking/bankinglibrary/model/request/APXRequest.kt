/*
 * Sets the JSON content type for every APX call and builds the header set they all share.
 * getCommonHeaders returns a new map on each call. Each request therefore gets its own transaction
 * id, and subclasses can change their map without affecting other requests.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.AppIdentity
import com.banking.bankinglibrary.utils.Utils
import app.session.SessionState
import java.net.UnknownHostException

/**
 *  APX Base request class for api calls
 *
 */
abstract class APXRequest : BaseRequestCreator() {
    init {
        setContentType("application/json")
    }

    override fun getTidHeaderName(): String {
        return Utils.getStringForId(R.string.transactionId)
    }

    @Throws(UnknownHostException::class)
    override fun getCommonHeaders(): MutableMap<String, String> {
        // A new HashMap on each call, which callers change in place before returning it.
        val mutableMap: MutableMap<String, String> = HashMap()
        // building headers
        mutableMap[Utils.getStringForId(R.string.transactionId)] = Utils.generateUuid()
        mutableMap[Utils.getStringForId(R.string.callingAppId)] = AppIdentity.getAppName()
        mutableMap[Utils.getStringForId(R.string.appId)] = AppIdentity.getAppName()
        mutableMap[Utils.getStringForId(R.string.sessionId)] = SessionState.instance.currentScreen

        //DI config on di name of originator
        mutableMap[Utils.getStringForId(R.string.intuit_payment_fiid)] = Utils.normalizeDiId(Utils.getStringForId(R.string.fiid))

        //check if currentUrl is in SSL
        if (!mStrBaseUrl.startsWith("https")) {
            // Over a non-https base URL the local IP address is required. If none is found,
            // UnknownHostException propagates out of getRequestHeaders. Over https this header is
            // omitted.
            val ipAddress: String = Utils.getLocalIpAddress() ?: throw UnknownHostException()
            mutableMap[Utils.getStringForId(R.string.originatingIpAddress)] = ipAddress
        }
        return mutableMap
    }
}
