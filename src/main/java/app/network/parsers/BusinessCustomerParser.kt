/*
 * Decodes a business customer JSON body with Gson and stores the result as the session's
 * businessCustomer before returning it, so later code can read it from the session without this
 * call's result.
 */
package app.network.parsers

import app.network.NetworkResponse
import app.response.parsers.ResponseParser
import app.session.SessionState
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessCustomerDataContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.GsonBuilder

class BusinessCustomerParser : ResponseParser() {

    @Throws(Exception::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        val bodyUtf8 = String(response.body, charset = Charsets.UTF_8)
        val gson = GsonBuilder().create()
        // An empty or literal null body makes Gson return null, which fails Kotlin's null check on
        // this non-null local with a NullPointerException before the session is touched.
        val container: BusinessCustomerDataContainer = gson.fromJson(bodyUtf8, BusinessCustomerDataContainer::class.java)
        val sessionState: SessionState = SessionState.getDataStore()
        sessionState.businessCustomer = container

        return container
    }
}
