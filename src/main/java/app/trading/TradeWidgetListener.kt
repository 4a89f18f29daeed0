package app.trading

import com.banking.core.models.response.ErrorResponse

/**
 * Callback pair for the trade widget configuration request.
 */
interface TradeWidgetListener {
    /**
     * Called when the trade widget configuration has loaded;
     * the configuration itself is not passed along.
     */
    fun onTradeWidgetConfigurationSuccess()
    fun onGetTradeWidgetConfigurationFailure(error: ErrorResponse)
}
