/*
 * Sends a transfer request by passing allowAccountsCall and the request body to the API's
 * calculateTransferFee call. It forwards the outcome to a TransferMoneyCommandListener. The
 * inherited Retrofit callbacks decide between success and failure, and onSuccess or onFailure here
 * pass the result straight on.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.TransferMoneyRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.TransferResponseModel
import logging.Logger

/**
 *  Posts a test money transfer and reports the result to its listener.
 */
class TransferMoneyCommand(
    val context: Context,
    private val allowAccountsCall: String,
    val transferMoneyPostRequestBody: TransferMoneyRequestBody,
    private val postTestTransferMoneyCommandListener: TransferMoneyCommandListener
) :
    ApiCommand<TransferResponseModel>(postTestTransferMoneyCommandListener, context) {

    /**
     * The listener is also held in a strong field, so clearing the base class's weak reference in
     * cancel() does not by itself stop these calls.
     */
    interface TransferMoneyCommandListener : CommandListener {
        fun onTransferMoneySuccess(response: TransferResponseModel?)
        fun onTransferMoneyFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        Logger.appLogger.debug("Executing Transfer Money Post Test-Transfer request! ")
        // enqueue returns at once, with this command as the Retrofit callback.
        api.calculateTransferFee(allowAccountsCall, transferMoneyPostRequestBody).enqueue(this)
    }

    /**
     * responseData may be null, as for a valid 204.
     */
    override fun onSuccess(responseData: TransferResponseModel?) {
        Logger.appLogger.debug("Test Transfer Money Response data received!")
        postTestTransferMoneyCommandListener.onTransferMoneySuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.appLogger.debug("Test Transfer Money Error response received! : ${errorResponse.message}")
        postTestTransferMoneyCommandListener.onTransferMoneyFailure(errorResponse)
    }
}
