/*
 * Starts out-of-band authentication and hands the reply to AuthenticationParser. The body is built
 * from one of two OOB bean types and serialized with the inherited adapter. Headers are the
 * inherited set with its optional Bearer token, plus a journey id when one applies.
 */
package com.banking.bankinglibrary.model.request

import android.text.TextUtils
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.callsign.CallSignHelper
import com.banking.bankinglibrary.model.request.beans.InitOOBwithDestInfoObj
import com.banking.bankinglibrary.model.request.beans.InitOOBwithNewDestInfoObj
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.utils.initOOBDestBody
import com.banking.bankinglibrary.utils.initOOBwithDodBody
import app.network.parsers.AuthenticationParser
import parsers.JsonResponseParser
import java.net.UnknownHostException

/**
 * Request initiating OOB authentication
 *
 */
class APXInitiateOOBRequest : APXAuthenticationRequest() {

    /**
     * An InitOOBwithNewDestInfoObj is sent as its initOOBDestBody. Every other object is cast to
     * InitOOBwithDestInfoObj and sent as initOOBwithDodBody, so a bean of an unrelated type throws
     * ClassCastException.
     */
    override fun getRequestBody(): String =
        if (mBaseInfoObj is InitOOBwithNewDestInfoObj) jsonAdapter.toJson((mBaseInfoObj as InitOOBwithNewDestInfoObj).initOOBDestBody) else jsonAdapter.toJson((mBaseInfoObj as InitOOBwithDestInfoObj).initOOBwithDodBody)

    override fun getURL(): String =
        mStrBaseUrl + Utils.getStringForId(R.string.initiate_oob_create_authentication_v1)

    override fun getResponseHandler(contentType: String?): JsonResponseParser =
        AuthenticationParser()

    @Throws(UnknownHostException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val mutableMap: MutableMap<String, String> = super.getRequestHeaders()

        // Set only when the journey is enabled and getAdJourneyId returns a non-empty id;
        // otherwise the inherited map is returned as is.
        if (CallSignHelper.isAdJourneyEnabled() && !TextUtils.isEmpty(CallSignHelper.getAdJourneyId())) {
            mutableMap.put(Utils.getStringForId(R.string.ad_journey_id), CallSignHelper.getAdJourneyId())
        }

        return mutableMap
    }
}
