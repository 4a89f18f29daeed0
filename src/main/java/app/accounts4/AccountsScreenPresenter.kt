/*
 * Refreshes an accounts screen from the trade configuration cached in CryptoState. Both lateinit
 * properties must be set before refreshAccounts runs, or accessing them throws.
 */
package app.accounts4

import accountsview.AccountsView
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import app.crypto.CryptoState
import app.trading.CryptoRepository

internal class AccountsScreenPresenter {
    lateinit var presenter: AccountsView
    lateinit var interactor: CryptoRepository

    fun refreshAccounts() {
        // Nothing is shown or hidden when no configuration is cached.
        if (CryptoState.hasUserTradeConfigs()) {
            presenter.showLoading()
            val userTradeConfigs: UserTradeConfigsModel = CryptoState.userTradeConfigs
            if (!userTradeConfigs.checkingAccounts.isNullOrEmpty()) {
                presenter.showAccounts(userTradeConfigs)
            } else {
                presenter.hideLoading()
                presenter.showEmptyState()
            }

            // Reached from both branches, including the empty-state one.
            presenter.hideLoading()
            presenter.showContent()
        }
    }
}
