package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.Command.CommandListener
import com.banking.core.models.response.ErrorResponse
import mr.u_2
import timber.log.Timber

/**
 * Deletes the scheduled transfer identified by subscriptionId.
 */
class DeleteScheduledTransfersCommand(val context: Context, var allowAccountsCall: Boolean, var subscriptionId: String, val deleteScheduledTransfersCommandListener: DeleteScheduledTransfersCommandListener) : ApiCommand<u_2>(deleteScheduledTransfersCommandListener, context){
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
    override fun onSuccess(responseData: u_2) {
        Timber.d("Delete ScheduledTransfers Response data received!")
        deleteScheduledTransfersCommandListener.onDeleteScheduledTransfersResponse(responseData)
    }
    override fun onExecute() {
        Timber.d("Delete ScheduledTransfers Executing deleteScheduledTransfersInfo request! ")
        // Only subscriptionId is sent with the request.
        api.deleteScheduledTransfers(subscriptionId).W(this)
    }
    interface DeleteScheduledTransfersCommandListener: CommandListener {
        fun onDeleteScheduledTransfersError(errorResponse: ErrorResponse)
        fun onDeleteScheduledTransfersResponse(responseData: u_2)
    }
}
