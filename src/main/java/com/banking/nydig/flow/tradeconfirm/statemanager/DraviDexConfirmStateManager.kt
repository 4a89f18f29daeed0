/*
 * Holds the trade-confirmation screen's state as LiveData flags and models, and implements the
 * TradeConfirmStateActions callbacks that update them. Every callback uses postValue, so it may be
 * called from any thread, and observers receive the value later on the main thread. Each holder is
 * created only when first touched.
 */
package com.banking.nydig.flow.tradeconfirm.statemanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import controller.TradeConfirmStateActions

import observer.TradeConfirmObserver

import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel

class DraviDexConfirmStateManager : ViewModel(), TradeConfirmStateActions {
    var observer: TradeConfirmObserver? = null

    /**
     * Each holder is a Lazy, so callers read .value to get the LiveData. The flag starts false
     * until a callback posts to it.
     */
    val loadingState = lazy {
        MutableLiveData(false)
    }
    val dataLoadedState = lazy {
        MutableLiveData(false)
    }
    val serverErrorState = lazy {
        MutableLiveData(false)
    }
    val balanceExceededErrorState = lazy {
        MutableLiveData(false)
    }

    /**
     * Starts null, so observers see null until a pending transaction has been posted.
     */
    val transactionPendingModel = lazy {
        MutableLiveData<CryptoTransactionPendingModel?>(null)
    }
    val transactionConfirmedModel = lazy {
        MutableLiveData<CryptoTransactionDetailModel?>(null)
    }

    override fun showLoading() {
        loadingState.value.postValue(true)
    }

    override fun hideLoading() {
        loadingState.value.postValue(false)
    }

    override fun showServerError() {
        serverErrorState.value.postValue(true)
    }

    override fun showBalanceExceededError() {
        balanceExceededErrorState.value.postValue(true)
    }

    /**
     * A pending transaction also clears the balance-exceeded flag, so an earlier error is not
     * shown beside the new result.
     */
    override fun onTransactionPending(transactionPending: CryptoTransactionPendingModel) {
        transactionPendingModel.value.postValue(transactionPending)
        balanceExceededErrorState.value.postValue(false)
    }

    override fun onTransactionConfirmed(transaction: CryptoTransactionDetailModel) {
        transactionConfirmedModel.value.postValue(transaction)
    }
}
