/*
 * Deletes the scheduled-transfer subscription named by subscriptionId and reports the result to
 * its listener. onExecute starts the request asynchronously and passes this command as the
 * callback. Failures reach onDeleteScheduledTransfersError and successes reach
 * onDeleteScheduledTransfersResponse.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.ErrorResponse
import timber.log.Timber

class DeleteScheduledTransfersCommand(val context: Context, var allowAccountsCall: Boolean, var subscriptionId: String, val deleteScheduledTransfersCommandListener: DeleteScheduledTransfersCommandListener) : ApiCommand<Unit>(deleteScheduledTransfersCommandListener, context){
    /**
     * Communicate failures here.
     * @param errorResponse The [ErrorResponse] returned
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Timber.d("Delete ScheduledTransfers Error response received! : ${errorResponse.message}")
        deleteScheduledTransfersCommandListener.onDeleteScheduledTransfersError(errorResponse)
    }
    /**
     * Communicate responses here.
     * @param responseData The expected response object.
     */
    override fun onSuccess(responseData: Unit?) {
        Timber.d("Delete ScheduledTransfers Response data received!")
        // The delete carries no body, so a null result is replaced by Unit. The listener is still
        // told of success in that case.
        deleteScheduledTransfersCommandListener.onDeleteScheduledTransfersResponse(responseData ?: Unit)
    }
    override fun onExecute() {
        Timber.d("Delete ScheduledTransfers Executing deleteScheduledTransfersInfo request! ")
        // subscriptionId is passed as-is. An empty id is not checked before the call.
        api.deleteScheduledTransfers(subscriptionId).enqueue(this)
    }
    interface DeleteScheduledTransfersCommandListener: CommandListener {
        fun onDeleteScheduledTransfersError(errorResponse: ErrorResponse)
        fun onDeleteScheduledTransfersResponse(responseData: Unit)
    }
}
