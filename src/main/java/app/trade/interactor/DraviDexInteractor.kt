/*
 * Sits between the trade history presenter and CryptoRepository. fetchTransactions registers this
 * object as the listener, so the result comes back through the two callbacks and goes straight to
 * the presenter's onData or onError. Opening a receipt skips the repository and goes only to the
 * navigator.
 */
package app.trade.interactor

import android.content.Context
import app.navigation2.AppNavigator
import app.trading.CryptoRepository
import app.trading.SelbeTorListener
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.SelbeTorResponseModel
import selbetor.SelbeTorView

/**
 * The trade history tab's interactor: loads the transactions for the presenter and opens one
 * transaction's receipt.
 */
class DraviDexInteractor(
    private val repository: CryptoRepository,
    private val presenter: SelbeTorView,
    private val router: AppNavigator
) : SelbeTorListener {

    fun fetchTransactions() {
        repository.fetchTransactions(this)
    }

    fun openTransactionDetails(context: Context, transactionId: String, isVoid: Boolean) {
        router.navigateToTransactionDetail(context, transactionId, isVoid)
    }

    override fun onGetSelbeTorSuccess(transactions: SelbeTorResponseModel) = presenter.onData(transactions)

    override fun onGetSelbeTorFailure(error: ErrorResponse) = presenter.onError(error)
}
