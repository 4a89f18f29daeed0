/*
 * Drives the receipt screen. handleExtras chooses between a parcelled detail and a server fetch,
 * and the fetch callbacks hide the spinner before showing either the receipt or an error. Because
 * the view is held weakly, every call to it is skipped once the screen is gone.
 */
package app.transaction.navigation

import android.os.Bundle
import app.trading.CryptoRepository
import app.trading.CryptoTransactionDetailListener
import app.transaction.view.TransactionDetailView
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.transactiondetail.TransactionDetailItem
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import java.lang.ref.WeakReference

/**
 * The receipt screen's interactor: shows the trade handed over in the extras (a confirmation) or
 * loads it by its id from the server.
 */
class TransactionDetailNavigator(
    private val view: WeakReference<TransactionDetailView>,
    private val repository: CryptoRepository
) : CryptoTransactionDetailListener {

    fun handleExtras(extras: Bundle) {
        // A detail found in the extras is shown at once with no network call. Its confirmation
        // flag reads false when that extra is absent.
        val detail: CryptoTransactionDetailModel? = extras.getParcelable("TRANSACTION_DETAIL")
        if (detail != null) {
            view.get()?.showTransactionDetail(TransactionDetailItem.from(detail, extras.getBoolean("TRANSACTION_IS_CONFIRMATION")))
        } else {
            view.get()?.showLoading()
            // A missing TRANSACTION_ID is replaced by an empty id, and the fetch still runs with
            // it.
            repository.fetchTransaction(this, extras.getString("TRANSACTION_ID") ?: "")
        }
    }

    override fun onGetCryptoTransactionSuccess(transactionDetail: CryptoTransactionDetailModel) {
        view.get()?.hideLoading()
        // A trade loaded from the server is always shown as a plain receipt, never as a
        // confirmation.
        view.get()?.showTransactionDetail(TransactionDetailItem.from(transactionDetail, false))
    }

    override fun onGetCryptoTransactionFailure(error: ErrorResponse) {
        view.get()?.hideLoading()
        view.get()?.showError()
    }
}
