package app.transaction.view

import com.banking.nydig.flow.transactiondetail.TransactionDetailItem

/**
 * The receipt screen's states as its view model shows them.
 */
interface TransactionDetailView {
    fun showTransactionDetail(transactionDetail: TransactionDetailItem)
    fun onRefresh()
    fun showLoading()
    fun hideLoading()
    fun showError()
}
