/*
 * Ignores every successful body and returns null, keeping only the inherited authentication error
 * handling.
 */
package app.network.parsers

import app.network.NetworkResponse
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

class EmptyAuthenticationParser: AuthenticationResponseParser() {
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        return null
    }
}
