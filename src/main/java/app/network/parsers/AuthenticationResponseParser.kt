/*
 * Base for the authentication parsers: gives subclasses one Moshi adapter for authentication JSON
 * and extends the inherited error parsing with a conditional RequestBodyMapper.mapError step.
 */
package app.network.parsers

import app.network.NetworkResponse
import app.session.SessionState
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.datacontainer.authentication.APXAuthenticationJsonAdapter
import com.banking.bankinglibrary.utils.RequestBodyMapper
import com.squareup.moshi.Moshi
import java.io.IOException

abstract class AuthenticationResponseParser : ErrorResponseParser() {

    /**
     * Built per parser instance from a fresh Moshi with no extra adapters.
     */
    val authenticationAdapter: APXAuthenticationJsonAdapter = APXAuthenticationJsonAdapter(Moshi.Builder().build())

    @Throws(IOException::class)
    override fun parseError(response: NetworkResponse): ErrorDataContainer {
        val errorDataContainer = super.parseError(response)

        // mapError runs only while the session data store's loadedFlag is false; otherwise the
        // container from ErrorResponseParser is returned untouched.
        if (!SessionState.getDataStore().loadedFlag) {
            RequestBodyMapper.mapError(errorDataContainer)
        }

        return errorDataContainer
    }
}
