/*
 * Requests a profile-switch nonce by sending the given request body, then reports the result to
 * the listener passed in. onExecute queues the call with this command as its callback. onSuccess
 * and onFailure log the outcome and hand the listener either the possibly null response model or
 * the error response.
 */
package profile.toggle

import android.content.Context

import com.banking.core.commands.ApiCommand
import com.banking.core.commands.BaseCommand
import com.banking.core.models.request.settings.toggleprofile.UserProfileSwitchAuthenticationsRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.toggleprofile.UserProfileSwitchAuthenticationsResponseModel

import logging.Logger

class ProfileSwitchAuthenticationsCommand(
    var context: Context,
    var profileSwitchAuthenticationsCommand: ProfileSwitchAuthenticationsCommandListener,
    var userProfileSwitchAuthenticationsRequestBody: UserProfileSwitchAuthenticationsRequestBody,
    ) : ApiCommand<UserProfileSwitchAuthenticationsResponseModel>(profileSwitchAuthenticationsCommand, context) {

    val switchAction = "SWITCH"

    override fun onSuccess(responseData: UserProfileSwitchAuthenticationsResponseModel?) {
        Logger.instance.info("Switch Authenticated")
        profileSwitchAuthenticationsCommand.onSwitchAuthenticated(responseData)
    }

    override fun onExecute() {
        // No business or FI identifiers are needed here; everything this call sends comes from the
        // request body.
        api.requestProfileSwitchNonce(userProfileSwitchAuthenticationsRequestBody).enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.instance.info("Switch Not Authenticated")
        // Failure is logged at info level, not at error level as in the link command.
        profileSwitchAuthenticationsCommand.onSwitchError(errorResponse)
    }

    interface ProfileSwitchAuthenticationsCommandListener: BaseCommand.CommandListener {
        fun onSwitchAuthenticated(response: UserProfileSwitchAuthenticationsResponseModel?)
        fun onSwitchError(response : ErrorResponse)
    }
}
