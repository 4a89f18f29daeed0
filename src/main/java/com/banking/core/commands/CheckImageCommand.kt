/*
 * Fetches check image data for one transaction. onExecute pulls seven optional values out of the
 * caller's query map by the companion's key names, passes them by position to api.getCheckImage,
 * and registers the command itself as the asynchronous callback. The outcome goes unchanged to the
 * CheckImageListener: onSuccess calls onCheckImageReceived and onFailure calls onCheckImageError,
 * each after a log line.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.CheckImageResponseModel
import com.banking.core.models.response.ErrorResponse
import logging.Logger

class CheckImageCommand(
    var context: Context,
    var queryParameters: Map<String, String?>?,
    var listener: CheckImageListener
) : ApiCommand<CheckImageResponseModel>(listener, context) {

    override fun onExecute() {
        Logger.info("Executing getCheckImageInfo request! ")

        // A null map or a missing key sends null for that argument instead of failing. Argument
        // position is the only thing tying each key to its api parameter, so the order here must
        // follow getCheckImage.
        api.getCheckImage(
            queryParameters?.get(QUERY_IDENTIFIER),
            queryParameters?.get(QUERY_DATE_TRANSACTION),
            queryParameters?.get(QUERY_CHECK_NUMBER),
            queryParameters?.get(QUERY_ACCT_ID),
            queryParameters?.get(QUERY_ALLOW_ACCT),
            queryParameters?.get(QUERY_FI_ID),
            queryParameters?.get(QUERY_LOCATION_ID)
        ).enqueue(this)
    }

    /**
     * responseData may be null and is passed on as is, so listeners must cope with a null body.
     */
    override fun onSuccess(responseData: CheckImageResponseModel?) {
        Logger.info("Response data received!")
        listener.onCheckImageReceived(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.info("Error response received! : ${errorResponse.message}")
        listener.onCheckImageError(errorResponse)
    }

    interface CheckImageListener : CommandListener {
        fun onCheckImageReceived(response: CheckImageResponseModel?)
        fun onCheckImageError(response: ErrorResponse)
    }

    /**
     * Callers must build queryParameters with these exact key strings; a misspelled key silently
     * becomes a null argument.
     */
    companion object {
        // Query parameter names
        const val QUERY_IDENTIFIER = "checkImageIdentifier"
        const val QUERY_DATE_TRANSACTION = "dateTransaction"
        const val QUERY_CHECK_NUMBER = "checkNumber"
        const val QUERY_ACCT_ID = "accountId"
        const val QUERY_ALLOW_ACCT = "allowAccountsCall"
        const val QUERY_FI_ID = "fiId"
        const val QUERY_LOCATION_ID = "locationId"
    }
}
