/*
 * Fetches the list of recipients with a parameterless api.getRecipients call and hands either the
 * body, which may be null, or the error to a RecipientsListener. Every log line starts with the
 * IntraFI prefix, as SingleRecipientCommand's do.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.RecipientsResponseModel
import logging.Logger

class RecipientsCommand(
    var context: Context,
    var listener: RecipientsListener
) : ApiCommand<RecipientsResponseModel>(listener, context) {

    override fun onExecute() {
        Logger.info("IntraFI Executing get list of Recipients request.")
        api.getRecipients().enqueue(this)
    }

    /**
     * There is no null check, so an empty body reaches onRecipientsReceived as null.
     */
    override fun onSuccess(responseData: RecipientsResponseModel?) {
        Logger.info("IntraFI Response data received!")
        listener.onRecipientsReceived(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.info("IntraFI Error response received! : ${errorResponse.message}")
        listener.onRecipientsError(errorResponse)
    }

    interface RecipientsListener : CommandListener {
        fun onRecipientsReceived(response: RecipientsResponseModel?)
        fun onRecipientsError(response: ErrorResponse)
    }
}
