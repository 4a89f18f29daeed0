package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.Command.CommandListener
import com.banking.core.models.response.DeleteSingleRecipientResponseModel
import com.banking.core.models.response.ErrorResponse
import timber.log.Timber

/**
 * Deletes one recipient. queryParameter must hold recipientId, recipientAccountNumber,
 * recipientNickname and recipientLastname.
 */
class DeleteSingleRecipientCommand(
    var context: Context,
    var queryParameter: Map<String, String>,
    var deletedSingleRecipientCommandListener: DeleteSingleRecipientCommandListener
) : ApiCommand<DeleteSingleRecipientResponseModel>(deletedSingleRecipientCommandListener, context) {
    override fun onFailure(errorResponse: ErrorResponse) {
        Timber.d("IntraFI Error response received! : ${errorResponse.message}")
        deletedSingleRecipientCommandListener.onDeleteSingleRecipientError(errorResponse)
    }

    override fun onSuccess(responseData: DeleteSingleRecipientResponseModel) {
        Timber.d("IntraFI Response data received!")
        deletedSingleRecipientCommandListener.onDeleteSingleRecipientResponse(responseData)
    }

    override fun onExecute() {
        Timber.d("IntraFI Executing delete Single IntraFIRecipient request! ")
        // A missing key is not rejected. Calling toString on the null lookup sends the text "null"
        // in its place.
        api.deleteRecipient(queryParameter["recipientId"].toString(), queryParameter["recipientAccountNumber"].toString(), queryParameter["recipientNickname"].toString(), queryParameter["recipientLastname"].toString()).W(this)
    }

    interface DeleteSingleRecipientCommandListener : CommandListener {
        fun onDeleteSingleRecipientResponse(response: DeleteSingleRecipientResponseModel)
        fun onDeleteSingleRecipientError(response: ErrorResponse)
    }

    companion object {
    }
}
