/*
 * Looks up the integration user for the current institution and session user and hands the reply
 * to IntegrationUserParser. The URL is built from the receipts base URL with an encoded path and
 * two query parameters.
 */
package com.banking.bankinglibrary.model.request

import android.net.Uri
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import app.network.parsers.IntegrationUserParser
import parsers.JsonResponseParser
import app.session.SessionState

class IntegrationUserRequest : ReceiptsBaseRequest() {
    private val QUERY_INSTITUTION_ID = "institutionId"
    private val QUERY_INSTITUTION_USER_ID = "institutionUserId"

    override fun getURL(): String {
        // appendEncodedPath adds the resource path as given. appendQueryParameter encodes each
        // value, so an id containing & or spaces stays inside its own parameter.
        val uriBuilder: Uri.Builder = Uri.parse(baseUrl).buildUpon()
        uriBuilder.appendEncodedPath(Utils.getStringForId(R.string.sensibill_integration_users_url))
        uriBuilder.appendQueryParameter(QUERY_INSTITUTION_ID, Utils.normalizeDiId(Utils.getStringForId(R.string.fiid)))
        // The user id is read from the session each time the URL is built.
        uriBuilder.appendQueryParameter(QUERY_INSTITUTION_USER_ID, SessionState.instance.lastLoadedId)
        return uriBuilder.toString()
    }

    override fun getResponseHandler(contentType: String?): JsonResponseParser = IntegrationUserParser()

    init {
        setMethodType(2)
    }
}
