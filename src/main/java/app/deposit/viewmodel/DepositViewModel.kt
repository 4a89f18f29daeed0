/*
 * Holds the state of the deposit being edited as LiveData: the active batch, its items, the
 * selected item index and header strings derived from them. The batch and item streams are built
 * lazily by switchMap over DepositModel's active account, so an account change swaps the
 * underlying source. loadDepositAccount must run before getAccountHeader, getItemsHeader, addItem
 * or the delete paths, because they dereference depositAccount with !!. Deletes go through
 * NetworkQueue when the account is valid, and the nested callbacks then remove the batch or item
 * from DepositModel and correct the selected index.
 */
package app.deposit.viewmodel

import account.AccountInfo
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.DepositBatch
import com.alvetec.rdcframework.model.DepositItem
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.network.NetworkQueue
import com.alvetec.rdcframework.utility.EventManager
import com.alvetec.rdcframework.views.RdcSchema
import preferences.PreferenceStore

class DepositViewModel : ViewModel() {


  /**
   * Starts at 0, the first item.
   */
  private val selectedIndex: MutableLiveData<Int> = MutableLiveData(0)

  // depositAccount LiveData === current Deposit
  private var depositAccount: LiveData<DepositBatch>? = null

  /**
   * Built on first read as a switchMap over the active account; a null account detaches the item
   * source, so the list stops receiving updates until a non-null account arrives.
   */
  var depositItems: LiveData<List<DepositItem>>? = null
    get() {
      if (field == null) {
        val depositModel = DepositModel.getInstance()
        field =
          depositModel.getActiveAccount().switchMap { accountInfo: AccountInfo? -> loadItemsForAccount(depositModel, accountInfo) }
      }
      return field
    }
    private set

  /**
   * Created once by getItemsHeader, so the Context captured on that first call is used for every
   * later header string.
   */
  private var headerText: MediatorLiveData<String>? = null

  fun getAccountHeader(context: Context): LiveData<String> {
    // Each call builds a new mapped LiveData; the header is an empty string while the batch is
    // null.
    return depositAccount!!.map { account: DepositBatch? -> buildHeaderText(context, account) }
  }

  fun getItemsHeader(context: Context): LiveData<String> {
    if (headerText == null) {
      headerText = MediatorLiveData()
      // Recomputes on index changes: for example, index 2 in a 5-item batch formats the header
      // with 3 and 5. With no batch loaded it falls back to the single-item string.
      headerText!!.addSource(getSelectedIndex(), object : Observer<Int> {
        override fun onChanged(t: Int) {
          if (depositAccount?.value == null) {
            headerText!!.value = context.getString(R.string.rdc_items_header_single)
          } else {
            headerText!!.value = context.getString(
              R.string.rdc_items_header, t + 1,
              depositAccount!!.value!!.items!!.size)
          }
        }
      })
      // Recomputes when the batch changes, using the current index, so adding or removing items
      // updates the total shown.
      headerText!!.addSource(depositAccount!!, object : Observer<DepositBatch?> {
        override fun onChanged(depositRecord: DepositBatch?) {
          if (getSelectedIndex().value != null && depositRecord != null) {
            headerText!!.value = context.getString(R.string.rdc_items_header,
              getSelectedIndex().value!! + 1, depositRecord.items!!.size)
          } else {
            headerText!!.value = context.getString(R.string.rdc_items_header_single)
          }
        }
      })
    }
    return headerText!!
  }

  fun getSelectedIndex(): LiveData<Int> {
    return selectedIndex
  }

  /**
   * Safe to call from any thread, but the check reads the current value; a second post issued
   * before the first is applied is compared against the old index.
   */
  fun setSelectedIndexAsync(index: Int) {
    val oldIndex = getSelectedIndex().value
    if (oldIndex == null || index != oldIndex) {
      selectedIndex.postValue(index)
    }
  }

  /**
   * Main-thread variant that applies the value at once; an equal index is skipped so observers are
   * not notified again.
   */
  fun setSelectedIndex(index: Int) {
    val oldIndex = getSelectedIndex().value
    if (oldIndex == null || index != oldIndex) {
      selectedIndex.value = index
    }
  }

  fun addItem() {
    EventManager.logEvent(EventManager.RDCUserEvents.addItem)
    val model = DepositModel.getInstance()
    // Adding an item clears the add-item tooltip flag, so the tooltip is no longer shown.
    PreferenceStore.clearFlag(model.getSettings(),
      "settings.deposit.showAddItemTooltip")
    model.addItem(depositAccount!!.value!!)
  }

  fun deleteDeposit() {
    if (depositAccount?.value == null) {
      return
    }
    val depositModel = DepositModel.getInstance()
    val accountInfo = depositModel.getActiveAccount().value

    if (depositModel.isDebug()) {
      String.format("DepositViewModel: deleteDeposit %d", depositAccount!!.value!!.sessionId)
    }
    // A server delete needs a valid account and a positive session id; in any other case the batch
    // is removed from DepositModel directly.
    if (accountInfo != null && accountInfo.isValid && depositAccount!!.value!!.sessionId > 0) {
      NetworkQueue.getInstance().sendDepositDelete(
        depositAccount!!.value!!,
        DeleteDepositCallback(depositModel, this))
    } else {
      depositModel.deleteDeposit(depositAccount!!.value!!)
    }
  }

  fun deleteDepositItem(item: DepositItem) {
    val depositModel = DepositModel.getInstance()
    val accountInfo = depositModel.getAccount().value
    if (depositAccount!!.value == null || accountInfo == null) {
      return
    }
    if (depositModel.isDebug()) {
      String.format("DepositViewModel: deleteDepositItem %d", item.itemId)
    }
    // Deleting the only remaining item deletes the whole batch instead.
    if (depositAccount!!.value!!.items!!.size == 1) {
      deleteDeposit()
      return
    }
    // Captured before the delete so the completion can move the selection if the removed item was
    // at the end.
    val deletedIndex = getSelectedIndex().value!!
    val completion =
      DeleteDepositItemCompletion(depositModel, item, deletedIndex, this)

    // For an invalid account the item is removed locally with no server call; otherwise the server
    // delete runs first, and DeleteDepositItemCallback.onSuccess removes it locally.
    if (!accountInfo.isValid) {
      val liveData = loadDepositAccount()
      if (liveData != null) {
        val depositAccount = liveData.value
        if (depositAccount != null) {
          depositModel.deleteDepositItem(depositAccount, item, completion)
        }
      }
    } else {
      if (depositModel.isDebug()) {
        String.format("DepositViewModel: NetworkQueue sendDepositItemDelete %d", item.itemId)
      }
      NetworkQueue.getInstance()
        .sendDepositItemDelete(depositAccount!!.value, item,
          DeleteDepositItemCallback(depositModel, item, this, completion))
    }
  }

  fun getCurrentItem(): DepositItem? {
    val depositItems = depositItems
    val values = depositItems!!.value
    if (values == null || getSelectedIndex().value == null) {
      return null
    }

    // fall back to the last item when the index is out of range
    val index = getSelectedIndex().value!!
    // Clamps an index that is out of range: index 4 with 3 items becomes 2 through
    // setSelectedIndex, which needs the main thread. An empty list returns null.
    if (index >= values.size) {
      Log.w("RDCFramework", String.format("DepositViewModel: getCurrentItem INDEX OUT OF RANGE %d/%d",
        getSelectedIndex().value, values.size))
      if (values.isEmpty()) {
        return null
      }
      setSelectedIndex(values.size - 1)
    }
    return values[getSelectedIndex().value!!]
  }

  /**
   * Reads the view model's batch only when the callback fires, then removes that batch from
   * DepositModel.
   */
  class DeleteDepositCallback(private val depositModel: DepositModel, private val viewModel: DepositViewModel): NetworkQueue.OperationCallback {
    override fun onError(error: Exception) {
    }

    override fun onSuccess() {
      if (depositModel.isDebug()) {
        String.format("DepositViewModel: deleteDeposit success %d", viewModel.depositAccount!!.value!!.sessionId)
      }
      depositModel.deleteDeposit(viewModel.depositAccount!!.value!!)
    }
  }

  class DeleteDepositItemCompletion(private val depositModel: DepositModel, private val depositItem: DepositItem, private val deletedIndex: Int, private val viewModel: DepositViewModel):
    DepositModel.Completion {
    override fun onComplete() {
      if (depositModel.isDebug()) {
        String.format("DepositViewModel: deleteDepositItem completion handler %d deletedIndex=%d #items=%d",
          depositItem.itemId, deletedIndex,
          viewModel.depositAccount!!.value!!.items!!.size)
      }
      // Compares deletedIndex with items.size - 1, read when the completion runs. For example,
      // with 3 items a deletedIndex of 2 passes 2 >= 2, so the selection is posted as 1.
      if (deletedIndex >= viewModel.depositAccount!!.value!!.items!!.size - 1) {
        viewModel.setSelectedIndexAsync(deletedIndex - 1)
      }
    }
  }

  class DeleteDepositItemCallback(private val depositModel: DepositModel, private val depositItem: DepositItem, private val viewModel: DepositViewModel, private val completion: DepositModel.Completion): NetworkQueue.OperationCallback {
    override fun onError(error: Exception) {
    }

    override fun onSuccess() {
      if (depositModel.isDebug()) {
        String.format("DepositViewModel: deleteDepositItem calling DepositModel.deleteDepositItem %d", depositItem.itemId)
      }
      // Reuses the cached batch LiveData and deletes locally only when it already holds a value.
      val liveData = viewModel.loadDepositAccount()
      if (liveData != null) {
        val depositAccount = liveData.value
        if (depositAccount != null) {
          depositModel.deleteDepositItem(depositAccount, depositItem, completion)
        }
      }
    }

  }

  /**
   * Creates the batch stream once; every later call returns the same non-null LiveData.
   */
  fun loadDepositAccount(): LiveData<DepositBatch>? {
    if (depositAccount == null) {
      val depositModel = DepositModel.getInstance()

      val accountInfo = depositModel.getActiveAccount()
      depositAccount = accountInfo.switchMap { account: AccountInfo? -> switchAccountDeposits(depositModel, account) }
    }
    return depositAccount
  }

  companion object {
    private fun switchAccountDeposits(depositModel: DepositModel, depositAccount: AccountInfo?): LiveData<DepositBatch>? {
      if (depositModel.isDebug()) {
        String.format("DepositViewModel: deposit switchMap apply depositAccount.member=%s", if (depositAccount == null) "null" else depositAccount.member)
      }
      return if (depositAccount != null) {
        depositModel.getDeposit(depositAccount)
      } else null
    }

    /**
     * Three items with a positive total pick the plural header with both the count and the
     * formatted amount; a total of zero or less drops the amount.
     */
    private fun buildHeaderText(context: Context, account: DepositBatch?): String {
      if (account == null) {
        return ""
      }
      var headerText: String
      val schema = RdcSchema.getInstance()
      headerText = if (account.totalAmount > 0) {
        context.resources.getQuantityString(R.plurals.rdc_deposit_header, account.itemCount,
          account.itemCount, schema.getAmountFormat().format(account.totalAmount))
      } else {
        context.resources.getQuantityString(R.plurals.rdc_deposit_header_no_amount, account.itemCount,
          account.itemCount)
      }
      return headerText
    }

    private fun loadItemsForAccount(depositModel: DepositModel, depositAccount: AccountInfo?): LiveData<List<DepositItem>>? {
      if (depositModel.isDebug()) {
        String.format("DepositViewModel: depositIItems switchMap apply depositAccount.member=%s",
          if (depositAccount == null) "null" else depositAccount.member)
      }
      return if (depositAccount != null) {
        depositModel.getDepositItems(depositAccount)
      } else null
    }
  }
}
