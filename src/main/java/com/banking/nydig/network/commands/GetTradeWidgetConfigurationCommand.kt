/*
 * Fetches the tradeWidgetConfigs section through getCryptoCurrencyConfiguration. Unlike commands
 * that pass on the whole NydigResponseModel, it unwraps the response so the listener receives just
 * a TradingWidgetModel.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.models.response.NydigResponseModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Fetches the texts of the trade widget; the listener gets its tradeWidgetConfigs section.
 */
class GetTradeWidgetConfigurationCommand(
    context: Context,
    private val listener: GetTradeWidgetConfigurationCommandListener
) : NydigAPICommand<NydigResponseModel?>(listener, context) {

    interface GetTradeWidgetConfigurationCommandListener : CommandListener {
        /**
         * Gets null both when the response is null and when its tradeWidgetConfigs is null.
         */
        fun onGetTradeWidgetConfigurationSuccess(response: TradingWidgetModel?)
        fun onGetTradeWidgetConfigurationFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        api.getCryptoCurrencyConfiguration("tradeWidgetConfigs")?.enqueue(this)
    }

    override fun onSuccess(responseData: NydigResponseModel?) {
        // The ?. turns a null response into a null argument rather than a NullPointerException.
        listener.onGetTradeWidgetConfigurationSuccess(responseData?.tradeWidgetConfigs)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetTradeWidgetConfigurationFailure(errorResponse)
    }
}
