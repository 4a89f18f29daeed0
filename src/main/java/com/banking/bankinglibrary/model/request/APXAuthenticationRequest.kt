/*
 * Base for the authentication calls. Its init builds one Moshi-backed JSON adapter that every
 * subclass uses to serialize its request body, and sets the method type once, before any subclass
 * code runs. getRequestHeaders takes the common headers from APXRequest and adds an Authorization
 * entry when the session holds a token. Subclasses supply the URL, body and parser, and may then
 * remove or add header keys.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.authentication.APXAuthenticationJsonAdapter
import com.banking.bankinglibrary.utils.Utils
import com.squareup.moshi.Moshi
import app.session.SessionState
import java.net.UnknownHostException

abstract class APXAuthenticationRequest : APXRequest() {

    /**
     * Shared by all subclasses for their getRequestBody output; it is assigned in init, so it is
     * ready before any body is built.
     */
    val jsonAdapter: APXAuthenticationJsonAdapter

    init {
        val moshi = Moshi.Builder().build()
        jsonAdapter = APXAuthenticationJsonAdapter(moshi)
        setMethodType(1)
    }

    /**
     * Adds a "Bearer" Authorization header when an authorization token is stored in the session
     */
    @Throws(UnknownHostException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val mutableMap: MutableMap<String, String> = getCommonHeaders()
        // The token is looked up in the session on every call, so a token stored or cleared after
        // this request was created shows up in the next header map.
        val token: String? = SessionState.instance.headers.get(Utils.getStringForId(R.string.authorization_token)) as String?
        if (token != null) {
            // With a stored token abc123 the value sent is "Bearer abc123"; with no token the key
            // is left out rather than sent empty.
            mutableMap.put(Utils.getStringForId(R.string.authorization), "Bearer $token")
        }
        return mutableMap
    }
}
