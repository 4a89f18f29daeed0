/*
 * Exposes transaction detail screen state as four lazily created LiveData streams that the view
 * observes. A presenter drives them through the TransactionDetailView contract methods. Every
 * update uses postValue, so callers need not be on the main thread. Loading and error start as
 * false, and detail and refresh start with a set value of null.
 */
package transaction.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.transaction.navigation.TransactionDetailNavigator
import app.transaction.view.TransactionDetailView
import com.banking.nydig.flow.transactiondetail.TransactionDetailItem

class TransactionDetailViewModel : ViewModel(), TransactionDetailView {

    // Navigator
    var navigator: TransactionDetailNavigator? = null

    // State Propertyies
    private val loadingState by lazy { createLoadingLiveData() }
    private val errorState by lazy { createErrorLiveData() }
    private val refreshState by lazy { createRefreshLiveData() }
    private val transactionDetailData by lazy { createTransactionDetailLiveData() }

    private val getLoadingData
        get() = loadingState

    private val getErrorData
        get() = errorState

    val getTransactionDetailData
        get() = transactionDetailData

    val getRefreshData
        get() = refreshState

    // Create Methods

    private fun createLoadingLiveData() = MutableLiveData(false)

    private fun createErrorLiveData() = MutableLiveData(false)

    /**
     * A null initial value still counts as set, so a new observer of the detail stream first
     * receives null before any posted item.
     */
    private fun createTransactionDetailLiveData() = MutableLiveData<TransactionDetailItem>(null)

    private fun createRefreshLiveData() = MutableLiveData<Boolean>(null)

    // Exposed Properties

    val observeLoading: LiveData<Boolean> get() = getLoadingData

    val observeError: LiveData<Boolean> get() = getErrorData

    val observeTransactionDetail: LiveData<TransactionDetailItem> get() = getTransactionDetailData

    val observeRefresh: LiveData<Boolean> get() = getRefreshData

    // Contract

    override fun showTransactionDetail(transactionDetail: TransactionDetailItem) {
        getTransactionDetailData.postValue(transactionDetail)
    }

    override fun onRefresh() {
        // Posting true again still notifies observers, because LiveData does not compare a new
        // value with the previous one.
        getRefreshData.postValue(true)
    }

    override fun showLoading() {
        getLoadingData.postValue(true)
    }

    override fun hideLoading() {
        getLoadingData.postValue(false)
    }

    override fun showError() {
        getErrorData.postValue(true)
    }

}
