/*
 * Runs a crypto trade review in two steps: requestQuote asks the repository to start a trade, and
 * submit confirms the quote that came back. The repository answers through the listener methods,
 * which post results and flags to the TradeActionsViewModel's LiveData. initialize should run
 * before a quote arrives, because the quote callback reads its side and checking balance; without
 * it, loading stays false.
 */
package ob

import app.crypto.CryptoState
import app.trading.ConfirmDraviDexListener
import app.trading.CryptoRepository
import app.trading.InitiateDraviDexListener
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.request.ConfirmCryptoTradeRequestBody
import com.banking.nydig.network.models.request.InitiateCryptoTradeRequestBody
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import com.banking.nydig.network.models.response.InitialTransactionRequested

/**
 * The trade review's actions: asks the repository for a quote on the requested trade, and executes
 * the current quote against a checking account. Results go to the view model's LiveData.
 */
class TradeActions(
    private val viewModel: TradeActionsViewModel,
    private val repository: CryptoRepository
) : InitiateDraviDexListener, ConfirmDraviDexListener {

    private var request: InitialTransactionRequested? = null

    fun initialize(transactionRequested: InitialTransactionRequested) {
        request = transactionRequested
    }

    fun requestQuote(amount: Double?, quantity: Double?, side: String) {
        // The trade uses the crypto user's first account, or an empty id when the user has none.
        // Amount and quantity may be null, so the caller supplies whichever applies.
        val accountId = CryptoState.cryptoUser.accounts?.firstOrNull()?.id ?: ""
        repository.initiateDraviDex(this, InitiateCryptoTradeRequestBody(accountId, side, amount, quantity))
    }

    fun submit(checkingAccountId: String) {
        // Does nothing until a quote has been posted, because the confirmation needs that quote's
        // id.
        val quote = viewModel.pendingTransaction.value ?: return
        // This is a direct set rather than postValue, so submit must be called on the main thread.
        viewModel.submitting.value = true
        repository.confirmDraviDex(this, quote.id, ConfirmCryptoTradeRequestBody(checkingAccountId))
    }

    override fun onPostInitiateDraviDexSuccess(transactionPending: CryptoTransactionPendingModel) {
        val balance = request?.checkingAccountBalance ?: 0.0
        viewModel.pendingTransaction.postValue(transactionPending)
        // For example, a buy with a receipt total of 120.0 against a balance of 100.0 sets loading
        // to true, while a sell or a total of 80.0 sets it to false.
        viewModel.loading.postValue(
            request?.transactionSide == CryptoTransactionSide.BUY && transactionPending.receipt.total > balance
        )
    }

    override fun onPostInitiateDraviDexFailure(error: ErrorResponse) {
        // Any quote failure closes the screen; the error itself is not inspected.
        viewModel.dismiss.postValue(true)
    }

    override fun onPostConfirmDraviDexSuccess(transactionDetailModel: CryptoTransactionDetailModel) {
        viewModel.submitting.postValue(false)
        viewModel.transactionDetail.postValue(transactionDetailModel)
    }

    override fun onPostConfirmDraviDexFailure(error: ErrorResponse) {
        // submitting is cleared before dismissing, so the flag does not stay set after a failed
        // confirm.
        viewModel.submitting.postValue(false)
        viewModel.dismiss.postValue(true)
    }
}
