package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.Command.CommandListener
import com.banking.core.models.request.TransferMoneyRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.TransferResponseModel
import timber.log.Timber

/**
 * Sends one transfer request. Success and failure reach the listener through separate callbacks.
 */
class TransferMoneyCommand2(var context: Context, var allowAccountsCall: String, var actionId: String?, var transferMoneyPostRequestBody: TransferMoneyRequestBody, var postTransferMoneyCommandListener: TransferMoneyCommandListener) : ApiCommand<TransferResponseModel>(postTransferMoneyCommandListener, context) {

    /**
     * Communicate failures here.
     * @param errorResponse The [ErrorResponse] returned
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Timber.d("Transfer Money Error response received! : ${errorResponse.message}")
        postTransferMoneyCommandListener.onTransferMoneyError(errorResponse)
    }

    /**
     * Communicate responses here.
     * @param responseData The expected response object.
     */
    override fun onSuccess(responseData: TransferResponseModel) {
        Timber.d("Transfer Money Response data received!")
        postTransferMoneyCommandListener.onTransferMoneyResponse(responseData)
    }

    override fun onExecute() {

        Timber.d("Executing Transfer Money Post Actual-Transfer request! ")
        // allowAccountsCall and actionId are passed through in this order, and actionId may be
        // null.
        api.transferMoney(allowAccountsCall, actionId, transferMoneyPostRequestBody).W(this)

    }

    /**
     * The caller implements this, and the same object is also handed to the base command as its
     * listener.
     */
    interface TransferMoneyCommandListener: CommandListener {
        fun onTransferMoneyError(response: ErrorResponse)
        fun onTransferMoneyResponse(response: TransferResponseModel)
    }

}
