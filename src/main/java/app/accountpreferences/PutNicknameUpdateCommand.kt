/*
 * Sends a nickname change built by the caller and tells a NicknameUpdateListener whether it
 * succeeded. The request body is stored at construction and passed unchanged to
 * updateAccountNickname when onExecute enqueues the call, with this command as the callback. The
 * response type is EmptyResponseModel, so a success carries no data to the listener.
 */
package app.accountpreferences

import android.content.Context
import com.banking.core.commands.ApiCommand
import com.banking.core.commands.BaseCommand
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateNicknameRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.EmptyResponseModel
import logging.Logger

class PutNicknameUpdateCommand(
    /**
     * context - command requires it
     */
    private var context: Context,

    /**
     * request body of the put call
     */
    private var updateRequestBody: AccountPreferenceUpdateNicknameRequestBody,

    /**
     * listener - command REQUIRES it
     */
    private var putNicknameUpdateCommandListener: NicknameUpdateListener,
) : ApiCommand<EmptyResponseModel>(putNicknameUpdateCommandListener, context) {

    interface NicknameUpdateListener : BaseCommand.CommandListener {
        fun onNicknameUpdateError(errorResponseModel: ErrorResponse)
        fun onNicknameUpdateSuccess()
    }

    /**
     * responseData is never read, so a null or empty body is still reported as success.
     */
    override fun onSuccess(responseData: EmptyResponseModel?) {
        Logger.log("Update account preferences nickname succeeded.")
        this.putNicknameUpdateCommandListener.onNicknameUpdateSuccess()
    }

    override fun onExecute() {
        Logger.log("Executing PUT account preferences nickname update request")
        this.api.updateAccountNickname(this.updateRequestBody).enqueue(this)
    }

    /**
     * Only the message is logged, while the listener receives the whole ErrorResponse.
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.log("Update account preference nickname response error: " + errorResponse.message)
        this.putNicknameUpdateCommandListener.onNicknameUpdateError(errorResponse)
    }
}
