package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.ScheduleTransferRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.SubscriptionsModel
import timber.log.Timber

class PostScheduledTransfersCommand(
    val context: Context,
    val scheduleTransferRequestBody: ScheduleTransferRequestBody,
    val postScheduleTransfersCommandListener: PostScheduleTransfersCommandListener
) :
    ApiCommand<SubscriptionsModel>(postScheduleTransfersCommandListener, context) {

    /**
     * A null body is passed through as-is, so the listener decides how to treat it.
     */
    override fun onSuccess(responseData: SubscriptionsModel?) {
        Timber.d("Post ScheduledTransfers Response data received!")
        postScheduleTransfersCommandListener.onScheduleTransfersSuccess(responseData)
    }

    override fun onExecute() {
        Timber.d("Post ScheduledTransfers Executing postScheduledTransfersInfo request! ")
        // Uses the generic post call with the path "scheduled_transfers" instead of a dedicated
        // method, and the reply is read as SubscriptionsModel.
        api.post("scheduled_transfers", scheduleTransferRequestBody).enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Timber.d("Post ScheduledTransfers Error response received! : " + errorResponse.message)
        postScheduleTransfersCommandListener.onScheduleTransfersFailure(errorResponse)
    }


    /**
     * One object serves as both the base command listener and the receiver of these callbacks.
     */
    interface PostScheduleTransfersCommandListener : BaseCommand.CommandListener {
        fun onScheduleTransfersSuccess(responseData: SubscriptionsModel?)
        fun onScheduleTransfersFailure(errorResponse: ErrorResponse)
    }
}
