/*
 * Fetches one recipient by recipientId through api.getRecipient and relays either the
 * RecipientModel, which may be null, or the error to a SingleRecipientListener. recipientId is a
 * var that is read only when onExecute runs, so changing it beforehand changes which recipient is
 * requested.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.RecipientModel
import logging.Logger

class SingleRecipientCommand(
    var context: Context,
    var recipientId: String,
    var listener: SingleRecipientListener
) : ApiCommand<RecipientModel>(listener, context) {

    override fun onExecute() {
        Logger.info("IntraFI Executing getSingleRecipientInfo request! ")
        api.getRecipient(recipientId).enqueue(this)
    }

    /**
     * The body goes to the listener without a null check.
     */
    override fun onSuccess(responseData: RecipientModel?) {
        Logger.info("IntraFI Response data received!")
        listener.onSingleRecipientReceived(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.info("IntraFI Error response received! : ${errorResponse.message}")
        listener.onSingleRecipientError(errorResponse)
    }

    interface SingleRecipientListener : CommandListener {
        fun onSingleRecipientReceived(response: RecipientModel?)
        fun onSingleRecipientError(response: ErrorResponse)
    }
}
