/*
 * Exposes deposit history as LiveData and refreshes it from the server through the NetworkQueue
 * singleton, with optional swipe-refresh feedback. getHistory binds to DepositModel's history for
 * the current account on its first call and starts a refresh. refreshHistory disables the swipe
 * layout while the fetch runs. RefreshCallback then posts the re-enable step to the main thread,
 * whether the fetch succeeds or fails.
 */
package app.deposit.viewmodel

import account.AccountInfo
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.network.NetworkQueue
import deposit.TransactionRecord
import executors.AppExecutors

class DepositHistoryViewModel : ViewModel() {
  /**
   * Stays null until the first getHistory call, then cached for the life of the view model.
   */
  private var history: LiveData<List<TransactionRecord>>? = null

  fun loadHistory(selectedAccount: AccountInfo, selectedItem: TransactionRecord, callback: NetworkQueue.OperationCallback?) {
    NetworkQueue.getInstance().fetchDeposit(selectedAccount, selectedItem.depositId, callback)
  }

  fun deleteDeposit(account: AccountInfo, deposit: TransactionRecord, callback: NetworkQueue.OperationCallback?) {
    NetworkQueue.getInstance().requestAccountDetails(account, deposit.depositId, callback)
  }

  /**
   * A null layout is allowed, as getHistory passes it; in that case only the fetch runs and no UI
   * is touched.
   */
  fun refreshHistory(swipeLayout: SwipeRefreshLayout?) {
    if (swipeLayout != null) {
      swipeLayout.isRefreshing = true
      swipeLayout.isEnabled = false
    }
    val runnable = Runnable { stopRefreshing(swipeLayout) }
    val callback = RefreshCallback(runnable)
    NetworkQueue.getInstance().fetchHistory(callback)
  }

  fun getHistory(): LiveData<List<TransactionRecord>> {
    if (history == null) {
      val depositModel = DepositModel.getInstance()
      // Throws if DepositModel has no current account value when history is first requested.
      val account = depositModel.getAccount().value!!
      history = depositModel.getDepositHistory(account)
      refreshHistory(null)
    }
    return history!!
  }

  companion object {
    private fun stopRefreshing(swipeLayout: SwipeRefreshLayout?) {
      if (swipeLayout != null) {
        swipeLayout.isRefreshing = false
        swipeLayout.isEnabled = true
      }
    }
  }

  internal class RefreshCallback(private val runnable: Runnable): NetworkQueue.OperationCallback {
    override fun onError(error: Exception) {
      AppExecutors.getInstance().mainThread().execute(runnable)
    }

    override fun onSuccess() {
      AppExecutors.getInstance().mainThread().execute(runnable)
    }
  }
}
