/*
 * Turns transaction-detail sink calls into LiveData values for the view: loading, server error,
 * transaction error and the detail item. Every update uses postValue, so if several posts come
 * before the main thread runs, observers see only the latest value.
 */
package com.banking.nydig.flow.transactiondetail.statemanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.flow.transactiondetail.TransactionDetailItem
import transactiondetailnavigation.CryptoTransactionDetailNavigator
import transactiondetailstate.CryptoTransactionDetailStateSink

class CryptoTransactionDetailStateManager : ViewModel(), CryptoTransactionDetailStateSink {

    lateinit var navigator: CryptoTransactionDetailNavigator

    val loadingState by lazy {
        MutableLiveData(false)
    }

    val serverErrorState by lazy {
        MutableLiveData(false)
    }

    /**
     * Null means no transaction error has been reported yet; showTransactionError only ever sets
     * true, and nothing here resets it.
     */
    val transactionErrorState by lazy {
        MutableLiveData<Boolean?>(null)
    }

    val transactionDetailState by lazy {
        MutableLiveData<TransactionDetailItem?>(null)
    }

    override fun showLoading() {
        loadingState.postValue(true)
    }

    override fun hideLoading() {
        loadingState.postValue(false)
    }

    override fun showServerError() {
        serverErrorState.postValue(true)
    }

    override fun showTransactionError() {
        transactionErrorState.postValue(true)
    }

    override fun showTransactionDetail(item: TransactionDetailItem?) {
        transactionDetailState.postValue(item)
    }

}
