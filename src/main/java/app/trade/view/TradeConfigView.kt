package app.trade.view

import com.banking.nydig.network.models.response.UserTradeConfigsModel

/**
 * The sell screen's states as its view model shows them.
 */
interface TradeConfigView {
    fun showLoadingState()
    fun hideLoadingState()
    fun showEmptyState()
    fun onTradeConfigsLoaded(tradeUserConfigs: UserTradeConfigsModel)
    fun showContentState()
}
