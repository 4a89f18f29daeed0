/*
 * Decodes the business approval decline JSON body with Gson, saves the container to the session
 * data store, then throws a TransactionApprovalDeclineException for certain error states instead
 * of returning.
 */
package app.response.parsers

import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessApprovalDeclineDataContainer
import com.banking.bankinglibrary.utils.TransactionApprovalDeclineErrorType
import com.banking.bankinglibrary.utils.TransactionApprovalDeclineException
import com.google.gson.GsonBuilder
import app.session.SessionState
import app.network.NetworkResponse

/**
 * Parser to process business approval decline response
 */
class BusinessApprovalDeclineParser :ResponseParser() {
    override fun parse(response: NetworkResponse): BusinessApprovalDeclineDataContainer {

        val responseString = String(response.body)
        val gson = GsonBuilder().create()

        val dataContainer: BusinessApprovalDeclineDataContainer = gson.fromJson(responseString, BusinessApprovalDeclineDataContainer::class.java)

        // The container is stored before the checks, so the data store holds the response even
        // when this method throws.
        SessionState.getDataStore().setBusinessApprovalDecline(dataContainer)
        // A failure throws only when an error message is present; a failed response without one is
        // returned like a success.
        if (!dataContainer.isSuccess && dataContainer.errorMessage != null) {
            if (dataContainer.errorCode != null) {
                throw TransactionApprovalDeclineException(TransactionApprovalDeclineErrorType.getType(dataContainer.errorCode))
            } else {
                throw TransactionApprovalDeclineException(TransactionApprovalDeclineErrorType.UNKNOWN)
            }
        } else if (dataContainer.isSuccess && dataContainer.errorCode != null) {
            // Even a successful response throws when its error code starts with this prefix,
            // compared ignoring case; other codes pass through.
            if (dataContainer.errorCode!!.startsWith("PAYMENTS-APP003", true)) {
                throw TransactionApprovalDeclineException(TransactionApprovalDeclineErrorType.getType(dataContainer.errorCode))

            }
        }

        return dataContainer

    }
}
