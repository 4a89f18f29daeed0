package app.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel

/**
 * Initiation result: the pending transaction model on success, the error otherwise.
 */
interface InitiateDraviDexListener {
    fun onPostInitiateDraviDexSuccess(transactionPending: CryptoTransactionPendingModel)
    fun onPostInitiateDraviDexFailure(error: ErrorResponse)
}
