/*
 * Requests the regWidgetConfigs section from getCryptoCurrencyConfiguration. It hands the full
 * NydigResponseModel, or the error, to its listener, which must pick the section out itself.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.NydigResponseModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Fetches the texts of the crypto registration widget.
 */
class GetRegistrationWidgetConfigurationCommand(
    context: Context,
    private val listener: GetRegistrationWidgetConfigurationCommandListener
) : NydigAPICommand<NydigResponseModel?>(listener, context) {

    interface GetRegistrationWidgetConfigurationCommandListener : CommandListener {
        /**
         * Receives the whole model, which may be null.
         */
        fun onGetRegistrationWidgetConfigurationSuccess(response: NydigResponseModel?)
        fun onGetRegistrationWidgetConfigurationFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // Only the key differs from the featureConfigs and userRegConfigs commands; a null call
        // enqueues nothing.
        api.getCryptoCurrencyConfiguration("regWidgetConfigs")?.enqueue(this)
    }

    override fun onSuccess(responseData: NydigResponseModel?) {
        listener.onGetRegistrationWidgetConfigurationSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetRegistrationWidgetConfigurationFailure(errorResponse)
    }
}
