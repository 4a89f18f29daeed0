package ob

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel

/**
 * State of the trade review screen: the quote, the executed trade and the flags the screen shows.
 * loading is true while the quoted buy costs more than the checking account holds.
 */
class TradeActionsViewModel : ViewModel() {
    val submitting = MutableLiveData(false)
    val dismiss = MutableLiveData(false)
    val back = MutableLiveData(false)
    val loading = MutableLiveData(false)
    val pendingTransaction = MutableLiveData<CryptoTransactionPendingModel?>(null)
    val transactionDetail = MutableLiveData<CryptoTransactionDetailModel?>(null)

    private var actions: TradeActions? = null

    fun tradeActions(): TradeActions? = actions

    fun setTradeActions(tradeActions: TradeActions) {
        actions = tradeActions
    }
}
