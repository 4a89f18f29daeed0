/*
 * Callbacks for a trade dashboard. Three setters receive the widget, user-trade and crypto-user
 * responses, markDismissed and markAccepted receive the speed-bump answer, and showLoading and
 * hideLoading toggle loading.
 */
package handlers

import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse

/**
 * Receives the trade dashboard's loading results and the speed-bump answer.
 */
interface TradeResponseHandler {
    fun setTradeWidgetConfig(tradeWidgetConfigsResponse: TradeWidgetConfigsResponse)
    fun setUserTradeConfigs(userTradeConfigsResponse: UserTradeConfigsResponse)
    fun setCryptoCurrencyUser(cryptoCurrencyUserResponse: CryptoCurrencyUserResponse)
    fun markDismissed()
    fun markAccepted()
    fun showLoading()
    fun hideLoading()
}
