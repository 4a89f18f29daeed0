/*
 * Holds the trade history tab's three observable values. Writers use the show and hide methods,
 * and observers read them through the read-only LiveData getters.
 */
package app.trade.transactions.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.network.models.RoundedCornerDialogContents
import com.banking.nydig.network.models.response.SelbeTorResponseModel

/**
 * The trade history tab's state: loading, the transactions and the error dialog to show.
 */
class CryptoStateManager : ViewModel() {
    /**
     * Starts as false, so an observer sees no spinner until showLoading runs.
     */
    private val loading = MutableLiveData(false)
    private val transactions = MutableLiveData<SelbeTorResponseModel?>()
    private val errorDialog = MutableLiveData<RoundedCornerDialogContents?>()

    fun loadingState(): LiveData<Boolean?> = loading

    fun transactionsResponse(): LiveData<SelbeTorResponseModel?> = transactions

    fun errorDialogContents(): LiveData<RoundedCornerDialogContents?> = errorDialog

    /**
     * postValue lets these setters run from any thread. The value reaches observers later on the
     * main thread, and if several posts land before delivery, only the last one is seen.
     */
    fun showLoading() = loading.postValue(true)

    fun hideLoading() = loading.postValue(false)

    fun showTransactions(data: SelbeTorResponseModel?) = transactions.postValue(data)

    fun showErrorDialog(contents: RoundedCornerDialogContents?) = errorDialog.postValue(contents)
}
