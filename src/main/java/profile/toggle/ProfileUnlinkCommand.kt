/*
 * Unlinks a business customer profile through the same profile-update endpoint as the link
 * command, with the action set to UNLINK and the business and FI identifiers taken from the
 * constructor. onExecute queues the call with this command as its callback. The outcome goes to
 * the listener as either a possibly null response model or an error response.
 */
package profile.toggle

import android.content.Context

import com.banking.core.commands.ApiCommand
import com.banking.core.commands.BaseCommand
import com.banking.core.models.request.settings.toggleprofile.UserProfileRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.toggleprofile.UserProfileResponseModel

import logging.Logger

class ProfileUnlinkCommand(
    var context: Context,
    var businessId : String,
    var fiId : String,
    val userProfileRequestBody: UserProfileRequestBody,
    var profileUnlinkCommandListener: ProfileUnlinkCommandListener

        ) : ApiCommand<UserProfileResponseModel>(profileUnlinkCommandListener, context) {

    private val unlinkAction = "UNLINK"

    override fun onSuccess(responseData: UserProfileResponseModel?) {
        Logger.instance.info("Profile Unlinked Success")
        profileUnlinkCommandListener.onUnlinked(responseData)
    }

    override fun onExecute() {
        Logger.instance.info("Execute unlink")
        // businessId and fiId are vars, so the values they hold when this runs, not at
        // construction, are the ones sent.
        api.updateBusinessCustomerProfile(businessId, fiId, unlinkAction, userProfileRequestBody).enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.instance.info("Profile Unlinked Failure")
        profileUnlinkCommandListener.onUnlinkError(errorResponse)
    }

    interface ProfileUnlinkCommandListener: BaseCommand.CommandListener {
        fun onUnlinked(response : UserProfileResponseModel?)
        fun onUnlinkError(response : ErrorResponse)
    }
}
