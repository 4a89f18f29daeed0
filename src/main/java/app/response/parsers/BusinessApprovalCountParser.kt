/*
 * Decodes the business approval count JSON body with Gson, stores any non-null result in the
 * session data store and returns it.
 */
package app.response.parsers

import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessApprovalCountDataContainer
import com.google.gson.GsonBuilder
import app.session.SessionState
import app.network.NetworkResponse

/**
 * Parser to process business approval count response
 */
class BusinessApprovalCountParser :ResponseParser(){
    override fun parse(response: NetworkResponse): BusinessApprovalCountDataContainer? {

        val responseString = String(response.body)
        val gson = GsonBuilder().create()

        val dataContainer = gson.fromJson(responseString, BusinessApprovalCountDataContainer::class.java)

        // Gson yields null for an empty body, so then nothing is stored and null is returned.
        dataContainer?.let{
            SessionState.getDataStore().setBusinessApprovalCount(it)
        }

        return dataContainer
    }
}
