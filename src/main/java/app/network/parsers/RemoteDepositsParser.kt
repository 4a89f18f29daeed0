/*
 * Handles the remote deposits call. parse decodes the UTF-8 JSON body with Gson, saves a non-null
 * result as the session's remoteDeposits, logs it and never returns null. parseError logs the raw
 * body, tries the inherited error parsing and passes the resulting message to
 * RDCWrapper.logErrorMessage.
 */
package app.network.parsers

import logging.Logger
import app.network.NetworkResponse
import app.response.parsers.ResponseParser
import app.session.SessionState
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCGetRemoteDepositsDataContainer
import com.banking.bankinglibrary.utils.RDCWrapper
import com.google.gson.GsonBuilder

class RemoteDepositsParser: ResponseParser() {
    override fun parseError(response: NetworkResponse): ErrorDataContainer? {
        Logger.log("RDC remote deposits error: " + String(response.body, charset = Charsets.UTF_8))

        // Blank fallback, so a container is still returned if super.parseError throws.
        var errorResponse = ErrorDataContainer()

        // Any exception from the base parse is caught and logged here instead of escaping this
        // method.
        try {
            errorResponse = super.parseError(response)
        } catch (ex: Exception) {
            Logger.log("RDC remote deposits parsing failed: " + String(response.body, charset = Charsets.UTF_8))
        }

        RDCWrapper.logErrorMessage(errorResponse.errorMessage)

        return errorResponse
    }

    @Throws(Exception::class)
    override fun parse(response: NetworkResponse): BaseDataContainer {
        val remoteDeposits: RDCGetRemoteDepositsDataContainer?

        val gson = GsonBuilder().create()
        val bodyUtf8 = String(response.body, charset = Charsets.UTF_8)
        remoteDeposits = gson.fromJson(bodyUtf8, RDCGetRemoteDepositsDataContainer::class.java)

        // Gson yields null for an empty body, and the session then keeps whatever remoteDeposits
        // it held before.
        if (remoteDeposits != null) {
            // store the deposits object in the session state
            SessionState.getDataStore().remoteDeposits = remoteDeposits
        }

        Logger.log("RDC remote deposits response: " + remoteDeposits)

        // An empty body therefore returns a fresh empty container rather than null.
        return remoteDeposits ?: RDCGetRemoteDepositsDataContainer()
    }
}
