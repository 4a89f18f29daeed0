/*
 * Drives loading of a crypto account. loadAccount shows a spinner and asks the repository to
 * fetch, passing this object as the listener. The failure or success callback then hides the
 * spinner and pushes an error or a new trading state to the view.
 */
package crypto.accounts

import app.trade.state.TradingState
import app.trading.CryptoUserAccountListener
import app.trading.CryptoUserManager
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel
import crypto.presentation.CryptoAccountView

/**
 * Defines the [CryptoAccountInteractor] that manages fetching the user's crypto account.
 */
class CryptoAccountPresenter : CryptoAccountInteractor, CryptoUserAccountListener {
    
    /**
     * Both lateinit properties must be assigned before loadAccount runs, or accessing them throws.
     */
    lateinit var presenter : CryptoAccountView
    lateinit var repository: CryptoUserManager
    
    override fun loadAccount(accountID: String) {
        presenter.showLoading()
        repository.fetchCryptoUserAccount(this, accountID)
    }

    override fun onCryptoUserAccountFailure(error: ErrorResponse) {
        presenter.hideLoading()
        presenter.showError()
    }

    override fun onCryptoUserAccountSuccess(cryptoUserAccountResponse: CryptoUserAccountResponseModel) {
        presenter.hideLoading()
        // An empty results list produces the Loading state instead of an account list.
        if (cryptoUserAccountResponse.results.isEmpty()) {
            presenter.updateState(TradingState.Loading)
            
        } else {
            val accountList = TradingState.CryptoUserAccounts(cryptoUserAccountResponse)
            presenter.hideLoading()
            presenter.updateState(accountList)
        }
    }
}
