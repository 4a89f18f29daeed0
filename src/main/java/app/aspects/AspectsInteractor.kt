package app.aspects

import android.content.Context
import com.banking.core.commands.GetAspectsCommand
import com.banking.core.models.response.AspectsResponseModel
import com.banking.core.models.response.ErrorResponse
import logging.Logger

/**
 * Runs GetAspectsCommand and hands the aspects to its response handler.
 */
class AspectsInteractor(private val context: Context) : AspectsRouter, GetAspectsCommand.GetAspectsCommandListener {

    lateinit var responseHandler: AspectsResponseListener

    override fun getAspects() {
        GetAspectsCommand(context, this).execute()
    }

    override fun onGetAspectsResponse(response: AspectsResponseModel) {
        responseHandler.onAspectsResponse(response)
    }

    override fun onGetAspectsError(response: ErrorResponse) {
        Logger.log("Failed aspects response")
    }
}
