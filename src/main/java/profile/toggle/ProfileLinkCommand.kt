/*
 * Sends a request that links a business customer profile, using the shared profile-update endpoint
 * with the action fixed to LINK. onExecute queues the call with this command as its callback. The
 * outcome goes to the supplied listener, either as the response model, which may be null, or as
 * the error response.
 */
package profile.toggle

import android.content.Context

import com.banking.core.commands.ApiCommand
import com.banking.core.commands.BaseCommand
import com.banking.core.models.request.settings.toggleprofile.UserProfileRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.toggleprofile.UserProfileResponseModel

import logging.Logger

class ProfileLinkCommand(
    context : Context,
    private val businessId: String,
    private val fiId: String,
    private val userProfileRequestBody: UserProfileRequestBody,
    private val profileLinkCommandListener: ProfileLinkCommandListener
) : ApiCommand<UserProfileResponseModel>(profileLinkCommandListener, context) {

    companion object {
        /**
         * Action value sent to updateBusinessCustomerProfile; the unlink command calls the same
         * endpoint with UNLINK instead.
         */
        private const val LINK_ACTION = "LINK"
    }

    override fun onSuccess(responseData: UserProfileResponseModel?) {

        Logger.instance.info("Profile Linking Response data received!")
        // responseData is passed on unchanged, so listeners must handle null.
        profileLinkCommandListener.onProfileLinked(responseData)
    }

    override fun onExecute() {
        Logger.instance.info("Executing Profile Linking request")
        api.updateBusinessCustomerProfile(businessId, fiId, LINK_ACTION, userProfileRequestBody).enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {

        Logger.instance.error("Profile Linking  Error response received! : ${errorResponse.message}")
        profileLinkCommandListener.onProfileLinkError(errorResponse)
    }

    interface ProfileLinkCommandListener: BaseCommand.CommandListener {

        fun onProfileLinked(response : UserProfileResponseModel?)
        fun onProfileLinkError(response : ErrorResponse)
    }
}
