/*
 * Same check as SessionExpiredErrorParser: 2002 when isSessionError holds, otherwise the inherited
 * XmlResponseParser result code.
 */
package app.network.parsers

import app.network.NetworkResponse

class SessionTimeoutErrorParser : XmlResponseParser() {
    @Throws(Exception::class)
    override fun resultCode(response: NetworkResponse?): Int =
        if (isSessionError(response)) {
            2002
        } else {
            super.resultCode(response)
        }
}
