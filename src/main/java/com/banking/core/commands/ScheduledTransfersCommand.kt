/*
 * Fetches scheduled transfers by calling api.getScheduledTransfers with the fixed argument
 * "scheduled_transfers". It relays the SubscriptionsModel result or the error to a
 * ScheduledTransfersListener. The command has no inputs besides context and listener, so every
 * execution issues the same request.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.SubscriptionsModel
import logging.Logger

class ScheduledTransfersCommand(
    val context: Context,
    val listener: ScheduledTransfersListener
) : ApiCommand<SubscriptionsModel>(listener, context) {

    override fun onExecute() {
        Logger.info("ScheduledTransfers Executing getScheduledTransfersInfo request! ")
        api.getScheduledTransfers("scheduled_transfers").enqueue(this)
    }

    /**
     * A null body is forwarded as is, and the listener decides how to treat it.
     */
    override fun onSuccess(responseData: SubscriptionsModel?) {
        Logger.info("ScheduledTransfers Response data received!")
        listener.onScheduledTransfersReceived(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.info("ScheduledTransfers Error response received! : ${errorResponse.message}")
        listener.onScheduledTransfersError(errorResponse)
    }

    interface ScheduledTransfersListener : CommandListener {
        fun onScheduledTransfersReceived(responseData: SubscriptionsModel?)
        fun onScheduledTransfersError(errorResponse: ErrorResponse)
    }
}
