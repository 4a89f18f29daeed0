/*
 * Several commands share getCryptoCurrencyConfiguration and differ in the section key they pass.
 * This one asks for featureConfigs and passes the whole NydigResponseModel, or the error, to its
 * listener.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.NydigResponseModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Fetches the crypto feature configuration (limits, links) and the agreements.
 */
class GetNydigFeatureConfigurationCommand(
    context: Context,
    private val listener: GetNydigFeatureConfigurationCommandListener
) : NydigAPICommand<NydigResponseModel?>(listener, context) {

    interface GetNydigFeatureConfigurationCommandListener : CommandListener {
        fun onGetNydigFeatureConfigurationSuccess(response: NydigResponseModel?)
        fun onGetNydigFeatureConfigurationFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // Passing featureConfigs selects that section; a null call enqueues nothing.
        api.getCryptoCurrencyConfiguration("featureConfigs")?.enqueue(this)
    }

    override fun onSuccess(responseData: NydigResponseModel?) {
        // Unlike the trade-widget command, this passes on the whole response, not one section.
        listener.onGetNydigFeatureConfigurationSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetNydigFeatureConfigurationFailure(errorResponse)
    }
}
