/*
 * Fetches deposit slip image data. onExecute reads six optional values from the caller's query map
 * by the companion's key names and passes them by position to api.getDepositSlipImage, with the
 * command itself as the asynchronous callback. Success goes to onDepositSlipImageReceived and
 * failure to onDepositSlipImageError. Unlike the check image request, no check number is sent.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.DepositSlipImageResponseModel
import com.banking.core.models.response.ErrorResponse
import logging.Logger

class DepositSlipImageCommand(
    var context: Context,
    var queryParameters: Map<String, String?>?,
    var listener: DepositSlipImageListener
) : ApiCommand<DepositSlipImageResponseModel>(listener, context) {

    override fun onExecute() {
        Logger.info("Executing getCheckImageInfo request! ")

        // A null map or an absent key yields a null argument, and position alone maps each key to
        // its api parameter.
        api.getDepositSlipImage(
            queryParameters?.get(QUERY_IDENTIFIER),
            queryParameters?.get(QUERY_DATE_TRANSACTION),
            queryParameters?.get(QUERY_ACCT_ID),
            queryParameters?.get(QUERY_ALLOW_ACCT),
            queryParameters?.get(QUERY_FI_ID),
            queryParameters?.get(QUERY_LOCATION_ID)
        ).enqueue(this)
    }

    /**
     * The body may be null and is forwarded without a check.
     */
    override fun onSuccess(responseData: DepositSlipImageResponseModel?) {
        Logger.info("Response data received!")
        listener.onDepositSlipImageReceived(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.info("Error response received! : ${errorResponse.message}")
        listener.onDepositSlipImageError(errorResponse)
    }

    interface DepositSlipImageListener : CommandListener {
        fun onDepositSlipImageReceived(response: DepositSlipImageResponseModel?)
        fun onDepositSlipImageError(response: ErrorResponse)
    }

    /**
     * Only the identifier key differs from CheckImageCommand's keys. A map built with
     * CheckImageCommand.QUERY_IDENTIFIER ("checkImageIdentifier") therefore sends a null
     * identifier here, while the other keys still match.
     */
    companion object {
        // Query parameter names
        const val QUERY_IDENTIFIER = "depositSlipIdentifier"
        const val QUERY_DATE_TRANSACTION = "dateTransaction"
        const val QUERY_ACCT_ID = "accountId"
        const val QUERY_ALLOW_ACCT = "allowAccountsCall"
        const val QUERY_FI_ID = "fiId"
        const val QUERY_LOCATION_ID = "locationId"
    }
}
