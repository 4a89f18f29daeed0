/*
 * Forwards trade-config events to a TradeCallbacks controller held through a WeakReference, so a
 * collected controller is silently skipped. The lateinit controller must be assigned before any
 * method runs, or access throws UninitializedPropertyAccessException.
 */
package app.trade

import com.banking.nydig.network.models.response.UserTradeConfigsModel
import java.lang.ref.WeakReference
import app.controller.TradeCallbacks

class TradeConfigPresenter {

    lateinit var controller: WeakReference<TradeCallbacks>

    fun onStart() {
        controller.get()?.showProgress()
    }

    fun onStop() {
        controller.get()?.hideProgress()
    }

    fun onTradeConfigsReceived(tradeUserConfigs: UserTradeConfigsModel) {
        controller.get()?.onUserConfigsLoaded(tradeUserConfigs)
    }

    fun onRetry() {
        controller.get()?.showSpeedbump()
    }

    fun onRefresh() {
        controller.get()?.enableTrade()
    }
}
