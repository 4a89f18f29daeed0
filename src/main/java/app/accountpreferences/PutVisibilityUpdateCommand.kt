/*
 * Sends a visibility change built by the caller and tells a VisibilityUpdateListener whether it
 * succeeded. The request body is kept from construction and passed unchanged to
 * updateAccountVisibility when onExecute enqueues the call, with this command as the callback. The
 * response type is EmptyResponseModel, so a success hands nothing back to the listener.
 */
package app.accountpreferences

import android.content.Context
import com.banking.core.commands.ApiCommand
import com.banking.core.commands.BaseCommand
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateVisibilityRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.EmptyResponseModel
import logging.Logger

class PutVisibilityUpdateCommand(
    /**
     * context - command requires it
     */
    private var context: Context,

    /**
     * request body of the put call
     */
    private var updateRequestBody: AccountPreferenceUpdateVisibilityRequestBody,

    /**
     * listener - command REQUIRES it
     */
    private var putVisibilityUpdateCommandListener: VisibilityUpdateListener
) : ApiCommand<EmptyResponseModel>(putVisibilityUpdateCommandListener, context) {

    interface VisibilityUpdateListener : BaseCommand.CommandListener {
        fun onVisibilityUpdateSuccess()
        fun onVisibilityUpdateError(errorResponseModel: ErrorResponse)
    }

    /**
     * responseData is ignored, so a null body still counts as success.
     */
    override fun onSuccess(responseData: EmptyResponseModel?) {
        Logger.log("Update account preferences nickname succeeded.")
        this.putVisibilityUpdateCommandListener.onVisibilityUpdateSuccess()
    }

    override fun onExecute() {
        Logger.log("Executing PUT account preferences nickname update request")
        this.api.updateAccountVisibility(this.updateRequestBody).enqueue(this)
    }

    /**
     * Only the message is logged, while the listener gets the full ErrorResponse.
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.log("Update account preference visibility response error: " + errorResponse.message)
        this.putVisibilityUpdateCommandListener.onVisibilityUpdateError(errorResponse)
    }
}
