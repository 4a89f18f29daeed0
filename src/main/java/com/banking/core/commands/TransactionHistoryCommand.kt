/*
 * Loads an account's transactions. onExecute reads the account id, location id and a date range
 * from the caller's map by the companion keys and passes them to api.getAccountTransactions, with
 * the command as the asynchronous callback. The result or the error goes to a
 * TransactionHistoryListener, each logged first.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.AccountTransactionsModel
import com.banking.core.models.response.ErrorResponse
import logging.Logger

class TransactionHistoryCommand(
    var context: Context,
    var queryParameters: Map<String, String>,
    var listener: TransactionHistoryListener
) : ApiCommand<AccountTransactionsModel>(listener, context) {

    override fun onExecute() {
        Logger.info("Executing getting transaction history request! ")
        // Missing keys become null arguments. For example, a map holding only accountId sends null
        // for the location and for both range ends. The range values are forwarded as given, with
        // no format check here.
        api.getAccountTransactions(
            queryParameters[QUERY_ACC_ID],
            queryParameters[QUERY_LOCATION_ID],
            queryParameters[QUERY_RANGE_START],
            queryParameters[QUERY_RANGE_END]
        ).enqueue(this)
    }

    override fun onSuccess(responseData: AccountTransactionsModel?) {
        Logger.info("Account Transaction History Response data received!")
        listener.onTransactionHistoryReceived(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.info("Account Transaction History Error response received! : ${errorResponse.message}")
        listener.onTransactionHistoryError(errorResponse)
    }

    interface TransactionHistoryListener : CommandListener {
        fun onTransactionHistoryReceived(response: AccountTransactionsModel?)
        fun onTransactionHistoryError(response: ErrorResponse)
    }

    /**
     * Callers must use these exact key names, because a different spelling leaves that argument
     * null.
     */
    companion object {
        // Query parameter names
        const val QUERY_ACC_ID = "accountId"
        const val QUERY_LOCATION_ID = "locationId"
        const val QUERY_RANGE_START = "dateRangeStart"
        const val QUERY_RANGE_END = "dateRangeEnd"
    }
}
