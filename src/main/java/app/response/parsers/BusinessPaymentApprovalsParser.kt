/*
 * Decodes the business payment approvals JSON with Gson and runs the container's setOOBActions and
 * parseDescription steps. It then records the approval count and the container in the session data
 * store.
 */
package app.response.parsers

import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer
import com.google.gson.GsonBuilder
import app.session.SessionState
import app.network.NetworkResponse

/**
 * Parser to process business payment approvals response
 */

class BusinessPaymentApprovalsParser :ResponseParser(){
    override fun parse(response: NetworkResponse): BusinessPaymentApprovalsDataContainer {

        val responseString = String(response.body)
        val gson = GsonBuilder().create()

        val dataContainer = gson.fromJson(responseString, BusinessPaymentApprovalsDataContainer::class.java)

        dataContainer.setOOBActions()

        dataContainer.parseDescription()

        val approvalsUnwrapped = dataContainer.approvals?.size ?: 0
        val dataStore = SessionState.getDataStore()
        // The stored total count is overwritten with the list size, so three approvals give "3"
        // and a missing list gives "0".
        dataStore.businessApprovalCount.approvalsTotalCount = approvalsUnwrapped.toString()

        dataStore.setBusinessPaymentApprovals(dataContainer)

        return dataContainer

    }
}
