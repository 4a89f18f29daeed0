/*
 * Decodes the token enforcement JSON body with Gson, stores the container in the session data
 * store and returns it.
 */
package app.response.parsers

import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.TokenEnforcementDataContainer
import com.google.gson.GsonBuilder
import app.session.SessionState
import app.network.NetworkResponse

/**
 * Parser to process token enforcement response
 */


class TokenEnforcementParser :ResponseParser() {
    override fun parse(response: NetworkResponse): TokenEnforcementDataContainer {

        val responseString = String(response.body)
        val gson = GsonBuilder().create()

        // The declared non-null type makes Kotlin throw here if Gson returns null, as for an empty
        // body, before anything is stored.
        val dataContainer: TokenEnforcementDataContainer = gson.fromJson(responseString, TokenEnforcementDataContainer::class.java)

        SessionState.getDataStore().setTokenEnforcement(dataContainer)

        return dataContainer

    }
}
