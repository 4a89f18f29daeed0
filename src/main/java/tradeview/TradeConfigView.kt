/*
 * Forwards loading, config and result updates from the trade dashboard to a handler held through a
 * weak reference. Each call is dropped when no handler has been set yet or the handler has been
 * collected, so setHandler must come first.
 */
package tradeview

import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import handlers.TradeResponseHandler
import java.lang.ref.WeakReference

/**
 * Passes the trade dashboard's loading results on to its view model, which it holds weakly.
 */
class TradeConfigView {
    private var handler: WeakReference<TradeResponseHandler>? = null

    /**
     * Replaces any handler set earlier.
     */
    fun setHandler(handler: WeakReference<TradeResponseHandler>) {
        this.handler = handler
    }

    fun showLoading() {
        handler?.get()?.showLoading()
    }

    fun hideLoading() {
        handler?.get()?.hideLoading()
    }

    fun showUserTradeConfigs(response: UserTradeConfigsResponse) {
        handler?.get()?.setUserTradeConfigs(response)
    }

    fun showTradeWidgetConfigs(response: TradeWidgetConfigsResponse) {
        handler?.get()?.setTradeWidgetConfig(response)
    }

    fun showCryptoCurrencyUser(response: CryptoCurrencyUserResponse) {
        handler?.get()?.setCryptoCurrencyUser(response)
    }

    /**
     * Success maps to markAccepted here, and failure maps to markDismissed below.
     */
    fun showResultSuccess() {
        handler?.get()?.markAccepted()
    }

    fun showResultFailure() {
        handler?.get()?.markDismissed()
    }
}
