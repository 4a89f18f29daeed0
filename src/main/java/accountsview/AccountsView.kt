/*
 * Forwards each loading, empty, content and data call to the TradeConfigView behind the weak
 * reference. Before setView is called, or after the view has been collected, every call does
 * nothing.
 */
package accountsview

import app.trade.view.TradeConfigView
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import java.lang.ref.WeakReference

/**
 * Passes the sell screen's account states on to its view model, which it holds weakly.
 */
class AccountsView {
    private var view: WeakReference<TradeConfigView>? = null

    fun setView(view: WeakReference<TradeConfigView>) {
        this.view = view
    }

    fun showLoading() {
        view?.get()?.showLoadingState()
    }

    fun hideLoading() {
        view?.get()?.hideLoadingState()
    }

    fun showEmptyState() {
        view?.get()?.showEmptyState()
    }

    fun showAccounts(userTradeConfigs: UserTradeConfigsModel) {
        view?.get()?.onTradeConfigsLoaded(userTradeConfigs)
    }

    fun showContent() {
        view?.get()?.showContentState()
    }
}
