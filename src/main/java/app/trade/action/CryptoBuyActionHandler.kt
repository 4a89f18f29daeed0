/*
 * Runs the buy screen's trade-config load. start puts the presenter into progress and fetches the
 * configs, and the two listener callbacks end the progress and then choose a retry or refresh
 * state. Both setters must run before start, since each field is lateinit and reading an unset one
 * throws.
 */
package app.trade.action

import app.trade.TradeConfigPresenter
import app.trading.ConfigRepository
import app.trading.CryptoRepository
import app.trading.TradeConfigsListener
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.UserTradeConfigsModel

/**
 * The buy screen's interactor: loads the user's trade configs (the checking accounts to buy from)
 * and hands them to the presenter.
 */
class CryptoBuyActionHandler : TradeConfigsListener {
    private lateinit var presenter: TradeConfigPresenter
    private lateinit var repository: CryptoRepository

    fun setPresenter(presenter: TradeConfigPresenter) {
        this.presenter = presenter
    }

    fun setRepository(repository: CryptoRepository) {
        this.repository = repository
    }

    fun start() {
        presenter.onStart()
        ConfigRepository(repository.context).fetchUserTradeConfigs(this)
    }

    override fun onUserTradeConfigsSuccess(response: UserTradeConfigsModel) {
        presenter.onStop()
        presenter.onTradeConfigsReceived(response)
        // A response whose checking accounts are null or empty ends like a failure. The presenter
        // still receives the configs, but it is told to retry.
        if (response.checkingAccounts.isNullOrEmpty()) presenter.onRetry() else presenter.onRefresh()
    }

    override fun onUserTradeConfigsFailure(error: ErrorResponse) {
        presenter.onStop()
        presenter.onRetry()
    }
}
