package crypto.presentation

import app.crypto.trade.CryptoAccountCallback
import app.trade.state.TradingState
import java.lang.ref.WeakReference

/**
 * Passes the crypto account's loading, error and state on to the view model, which it holds weakly.
 */
class CryptoAccountView {
    private var viewModel: WeakReference<CryptoAccountCallback>? = null

    fun setViewModel(viewModel: WeakReference<CryptoAccountCallback>) {
        this.viewModel = viewModel
    }

    fun showLoading() {
        viewModel?.get()?.onLoadStart()
    }

    fun hideLoading() {
        viewModel?.get()?.onLoadEnd()
    }

    fun showError() {
        viewModel?.get()?.onRefresh()
    }

    fun updateState(state: TradingState) {
        viewModel?.get()?.onAccountResponse(state)
    }
}
