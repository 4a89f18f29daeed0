/*
 * Requests brandings through api.getBrandings and relays the result to a MuiBrandingListener. The
 * command takes no request parameters, so each execution sends the same request.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.MUIBrandingResponseModel
import logging.Logger

class MuiBrandingCommand(
    var context: Context,
    var listener: MuiBrandingListener
) : ApiCommand<MUIBrandingResponseModel>(listener, context) {

    override fun onExecute() {
        Logger.info("Executing the get MUI Branding execute method!")
        api.getBrandings().enqueue(this)
    }

    /**
     * A null body is passed through as is.
     */
    override fun onSuccess(responseData: MUIBrandingResponseModel?) {
        Logger.info("MUI Branding Response!")
        listener.onMuiBrandingReceived(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.info("MUI Branding response received! : ${errorResponse.message}")
        listener.onMuiBrandingError(errorResponse)
    }

    /**
     * DefaultMuiBrandingCommand also uses this listener, so changing a signature here affects both
     * commands.
     */
    interface MuiBrandingListener : CommandListener {
        fun onMuiBrandingReceived(response: MUIBrandingResponseModel?)
        fun onMuiBrandingError(response: ErrorResponse)
    }
}
