/*
 * Sends a sort order change built by the caller and tells a SortOrderUpdateListener whether it
 * succeeded. The request body is kept from construction and passed unchanged to
 * updateAccountSortOrder when onExecute enqueues the call, with this command as the callback. The
 * response type is EmptyResponseModel, so a success hands nothing back to the listener.
 */
package app.accountpreferences

import android.content.Context
import com.banking.core.commands.ApiCommand
import com.banking.core.commands.BaseCommand
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateSortOrderRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.EmptyResponseModel
import logging.Logger

class PutSortOrderUpdateCommand(
    /**
     * context - command requires it
     */
    private var context: Context,

    /**
     * request body of the put call
     */
    private var updateRequestBody: AccountPreferenceUpdateSortOrderRequestBody,

    /**
     * listener - command REQUIRES it
     */
    private var putSortOrderUpdateCommandListener: SortOrderUpdateListener,
) : ApiCommand<EmptyResponseModel>(putSortOrderUpdateCommandListener, context) {

    interface SortOrderUpdateListener : BaseCommand.CommandListener {
        fun onSortOrderUpdateSuccess()
        fun onSortOrderUpdateError(errorResponseModel: ErrorResponse)
    }

    /**
     * responseData is ignored, so a null body still counts as success.
     */
    override fun onSuccess(responseData: EmptyResponseModel?) {
        Logger.log("Update account preferences sortOrder succeeded.")
        this.putSortOrderUpdateCommandListener.onSortOrderUpdateSuccess()
    }

    override fun onExecute() {
        Logger.log("Executing PUT account preferences sortOrder update request")
        this.api.updateAccountSortOrder(this.updateRequestBody).enqueue(this)
    }

    /**
     * Only the message is logged, while the listener gets the full ErrorResponse.
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.log("Update account preferences sortOrder response error: " + errorResponse.message)
        this.putSortOrderUpdateCommandListener.onSortOrderUpdateError(errorResponse)
    }
}
