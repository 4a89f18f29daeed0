/*
 * Starts a branding request and receives its result. requestBranding runs a
 * DefaultMuiBrandingCommand and requestDefaultBranding runs a MuiBrandingCommand, each with this
 * object as listener. The outcome comes back through onMuiBrandingReceived, which passes a
 * non-null response to MUIBrandingManager, or through onMuiBrandingError, which only logs.
 */
package app.branding.theme

import android.content.Context
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.core.commands.DefaultMuiBrandingCommand
import com.banking.core.commands.MuiBrandingCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.MUIBrandingResponseModel
import logging.Logger

class BrandingRequestCallback constructor(private val context: Context):
    MuiBrandingCommand.MuiBrandingListener {

    override fun onMuiBrandingError(response: ErrorResponse) {
        Logger.log("Failed MUI Branding response: response code  %s response message %s "
            , response.code , response.message)
    }

    fun requestBranding() {
        val defaultMUIBrandingCommand = DefaultMuiBrandingCommand(context, this)
        defaultMUIBrandingCommand.execute()
    }

    fun requestDefaultBranding() {
        val defaultMUIBrandingCommand = MuiBrandingCommand(context, this)
        defaultMUIBrandingCommand.execute()
    }

    override fun onMuiBrandingReceived(response: MUIBrandingResponseModel?) {
        // A null response is dropped silently, with nothing logged or handed to
        // MUIBrandingManager.
        response?.let {
            Logger.log("Received MUI Branding response")
            MUIBrandingManager.handleResponse(it)
        }
    }

}
