/*
 * Sends a change-password body to the out-of-band authentication endpoint and hands the reply to
 * EmptyAuthenticationParser. The body is the changePasswordBody of a ChangePasswordInfoObj,
 * serialized with the adapter inherited from APXAuthenticationRequest. Headers are the inherited
 * set with its optional Bearer token, plus an optional journey id.
 */
package com.banking.bankinglibrary.model.request

import android.text.TextUtils
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.callsign.CallSignHelper
import com.banking.bankinglibrary.model.request.beans.ChangePasswordInfoObj
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.utils.changePasswordBody
import app.network.parsers.EmptyAuthenticationParser
import parsers.JsonResponseParser
import java.net.UnknownHostException

class APXChangePasswordRequest : APXAuthenticationRequest() {
    override fun getRequestBody(): String {
        // mBaseInfoObj must be a ChangePasswordInfoObj before the body is built. Any other type
        // makes this cast throw ClassCastException.
        return jsonAdapter.toJson((mBaseInfoObj as ChangePasswordInfoObj).changePasswordBody)
    }

    override fun getURL(): String {
        return mStrBaseUrl + Utils.getStringForId(R.string.change_password_oob_create_authentication_v1)
    }

    override fun getResponseHandler(contentType: String?): JsonResponseParser {
        return EmptyAuthenticationParser()
    }

    @Throws(UnknownHostException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val mutableMap: MutableMap<String, String> = super.getRequestHeaders()

        // Both conditions must hold: the journey is enabled and its id is non-empty. If either
        // fails, the inherited headers are returned unchanged.
        if (CallSignHelper.isAdJourneyEnabled() && !TextUtils.isEmpty(CallSignHelper.getAdJourneyId())) {
            mutableMap.put(Utils.getStringForId(R.string.ad_journey_id), CallSignHelper.getAdJourneyId()!!)
        }

        return mutableMap
    }
}
