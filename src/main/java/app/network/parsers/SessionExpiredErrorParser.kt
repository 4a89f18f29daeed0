/*
 * Reports 2002 as the result code when isSessionError matches the response, and otherwise defers
 * to the resultCode of XmlResponseParser.
 */
package app.network.parsers

import app.network.NetworkResponse

class SessionExpiredErrorParser: XmlResponseParser() {
    @Throws(Exception::class)
    override fun resultCode(response: NetworkResponse?): Int {
        return if (isSessionError(response)) {
            2002
        } else {
            super.resultCode(response)
        }
    }
}
