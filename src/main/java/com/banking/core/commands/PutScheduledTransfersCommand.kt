package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.Command.CommandListener
import com.banking.core.models.request.ScheduleTransferRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.SubscriptionsModel
import timber.log.Timber

/**
 * Sends an update to one scheduled transfer and hands the resulting subscriptions to the listener.
 */
class PutScheduledTransfersCommand (val context: Context, val scheduleTransferRequestBody: ScheduleTransferRequestBody, val putScheduleTransfersCommandListener: PutScheduledTransfersCommandListener) : ApiCommand<SubscriptionsModel>(putScheduleTransfersCommandListener, context){
    /**
     * Communicate failures here.
     * @param errorResponse The [ErrorResponse] returned
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Timber.d("Put ScheduledTransfers Error response received! : ${errorResponse.message}")
        putScheduleTransfersCommandListener.onScheduledTransfersError(errorResponse)
    }
    /**
     * Communicate responses here.
     * @param responseData The expected response object.
     */
    override fun onSuccess(responseData: SubscriptionsModel) {
        Timber.d("Put ScheduledTransfers Response data received!")
        putScheduleTransfersCommandListener.onScheduledTransfersResponse(responseData)
    }
    override fun onExecute() {
        Timber.d("Put ScheduledTransfers Executing putScheduledTransfersInfo request! ")
        // The fixed name "scheduled_transfers" goes first, ahead of the request body.
        api.updateScheduledTransfer("scheduled_transfers", scheduleTransferRequestBody).W(this)
    }
    /**
     * Success and failure arrive through separate callbacks. The caller supplies both.
     */
    interface PutScheduledTransfersCommandListener: CommandListener{
        fun onScheduledTransfersResponse(responseData: SubscriptionsModel)
        fun onScheduledTransfersError(errorResponse: ErrorResponse)
    }
}
