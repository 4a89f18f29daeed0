package app.controller

import com.banking.nydig.network.models.response.UserTradeConfigsModel

/**
 * What the buy screen's view model shows as the trade configs load.
 */
interface TradeCallbacks {
    fun showProgress()
    fun hideProgress()
    fun showSpeedbump()
    fun onUserConfigsLoaded(tradeUserConfigs: UserTradeConfigsModel)
    fun enableTrade()
}
