/*
 * Requests the default brandings through api.getDefaultBrandings and reports the outcome to a
 * MuiBrandingCommand.MuiBrandingListener. MuiBrandingCommand uses the same listener type, so one
 * listener can serve both requests.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.MUIBrandingResponseModel
import logging.Logger

class DefaultMuiBrandingCommand(
    var context: Context,
    var listener: MuiBrandingCommand.MuiBrandingListener
) : ApiCommand<MUIBrandingResponseModel>(listener, context) {

    override fun onExecute() {
        Logger.info("Executing default MUI Branding!")
        api.getDefaultBrandings().enqueue(this)
    }

    /**
     * A null body is forwarded unchanged.
     */
    override fun onSuccess(responseData: MUIBrandingResponseModel?) {
        Logger.info("Default MUI Branding Response!")
        listener.onMuiBrandingReceived(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.info("Default MUI Branding failed! : ${errorResponse.message}")
        listener.onMuiBrandingError(errorResponse)
    }
}
