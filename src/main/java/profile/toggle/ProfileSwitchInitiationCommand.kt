/*
 * Starts a profile switch by sending the initiation request body, then reports the result, which
 * is logged as a nonce, to the listener. onExecute queues the call with this command as its
 * callback. Success hands the possibly null response model to onNonceReceived, and failure hands
 * the error response to onNonceError.
 */
package profile.toggle

import android.content.Context

import com.banking.core.commands.ApiCommand
import com.banking.core.commands.BaseCommand
import com.banking.core.models.request.settings.toggleprofile.UserProfileSwitchInitiationRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.toggleprofile.UserProfileSwitchInitiationResponseModel

import logging.Logger

class ProfileSwitchInitiationCommand (
    var context: Context,
    var profileSwitchInitiationCommandListener: ProfileSwitchInitiationCommandListener,
    var userProfileSwitchInitiationRequestBody: UserProfileSwitchInitiationRequestBody
    ) : ApiCommand<UserProfileSwitchInitiationResponseModel>(profileSwitchInitiationCommandListener, context) {

    override fun onSuccess(responseData: UserProfileSwitchInitiationResponseModel?) {
        Logger.instance.info("Got Nonce")
        profileSwitchInitiationCommandListener.onNonceReceived(responseData)
    }

    override fun onExecute() {
        // Unlike the link and unlink commands, nothing is logged before the request is queued.
        api.initiateProfileSwitch(userProfileSwitchInitiationRequestBody).enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.instance.info("Failure to get nonce")
        profileSwitchInitiationCommandListener.onNonceError(errorResponse)
    }

    /**
     * Extends the base listener, so implementers also take on whatever CommandListener requires.
     */
    interface ProfileSwitchInitiationCommandListener: BaseCommand.CommandListener {
        fun onNonceReceived(response: UserProfileSwitchInitiationResponseModel?)
        fun onNonceError(response: ErrorResponse)
    }
}
