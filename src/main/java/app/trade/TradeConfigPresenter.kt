package app.trade

import com.banking.nydig.network.models.response.UserTradeConfigsModel
import java.lang.ref.WeakReference
import app.controller.TradeCallbacks

class TradeConfigPresenter {

    /**
     * Must be assigned before any method runs, or lateinit access throws. Once the controller is
     * collected, every call does nothing.
     */
    lateinit var controller: WeakReference<TradeCallbacks>

    fun onStart() {
        controller.get()?.onStart()
    }

    fun onStop() {
        controller.get()?.onStop()
    }

    fun onTradeConfigsReceived(tradeUserConfigs: UserTradeConfigsModel) {
        controller.get()?.onTradeConfigsReceived(tradeUserConfigs)
    }

    fun onRetry() {
        controller.get()?.onRetry()
    }

    fun onRefresh() {
        controller.get()?.onRefresh()
    }
}
