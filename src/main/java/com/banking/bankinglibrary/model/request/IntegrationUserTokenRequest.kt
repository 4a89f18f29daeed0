/*
 * Builds the request that fetches an integration user token from the receipts service, and hands
 * the reply to IntegrationUserTokenParser. Headers and the JSON content type come from
 * ReceiptsBaseRequest, and the URL starts from its baseUrl. The only per-request input is an
 * optional previous token from mBaseInfoObj. The institution user id is read from SessionState
 * when getURL runs, so the session must already hold lastLoadedId.
 */
package com.banking.bankinglibrary.model.request

import android.net.Uri
import parsers.IntegrationUserTokenParser
import parsers.JsonResponseParser
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.IntegrationUserTokenInfoObj
import com.banking.bankinglibrary.utils.Utils

class IntegrationUserTokenRequest :
    ReceiptsBaseRequest() {

    companion object {
        private val QUERY_INSTITUTION_ID = "institutionId"
        private val QUERY_INSTITUTION_USER_ID = "institutionUserId"
        private val QUERY_LAST_KNOWN_INTEGRATION_ACCESS_TOKEN = "lastKnownIntegrationAccessToken"
    }

    init {
        setMethodType(2)
    }

    override fun getResponseHandler(contentType: String): JsonResponseParser {
        return IntegrationUserTokenParser()
    }

    override fun getURL(): String {
        // Stays null unless mBaseInfoObj is an IntegrationUserTokenInfoObj. The `is` check, unlike
        // the casts in sibling requests, means another or missing info object does not throw.
        var oldIntegrationToken: String? = null
        val info = mBaseInfoObj
        if (info is IntegrationUserTokenInfoObj) {
            oldIntegrationToken = info.getOldToken()
        }

        val builder = Uri.parse(this.baseUrl).buildUpon()
        builder.appendEncodedPath(Utils.getResourceString(R.string.sensibill_integration_user_tokens_url))
        builder.appendQueryParameter(QUERY_INSTITUTION_ID, Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)))
        builder.appendQueryParameter(QUERY_INSTITUTION_USER_ID, SessionState.instance.lastLoadedId)
        builder.appendQueryParameter(QUERY_LAST_KNOWN_INTEGRATION_ACCESS_TOKEN, oldIntegrationToken)
        return builder.toString()
    }
}
