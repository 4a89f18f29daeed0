/*
 * A ViewModel that implements AccountsStateListener and turns each listener callback into a post
 * on one of its own LiveData fields. Screens observe those fields rather than the listener. Every
 * callback uses postValue, so the listener may be called from any thread. Observers receive the
 * value on the main thread. If several posts land before that delivery runs, only the last one is
 * delivered.
 */
package com.banking.accounts.controllers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.core.models.response.ErrorResponse
import listeners.AccountsStateListener
import states.AccountsState
import updates.AccountsUpdate

class AccountsStateManager : ViewModel(), AccountsStateListener {
    /**
     * This is never assigned in this class, so reading it before someone outside sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var state: AccountsState
    /**
     * Starts at null, so an observer attached before the first showLoading or hideLoading sees
     * neither true nor false.
     */
    val loadingState: MutableLiveData<Boolean?> by lazy { MutableLiveData(null) }
    val accountsViewModel: MutableLiveData<AccountsUpdate?> by lazy { MutableLiveData(null) }
    val regDDTextModel: MutableLiveData<AccountsUpdate?> by lazy { MutableLiveData(null) }
    val widgetUtilityModel: MutableLiveData<AccountsUpdate?> by lazy { MutableLiveData(null) }
    val messageModel: MutableLiveData<Any?> by lazy { MutableLiveData(null) }
    val errorResponseModel: MutableLiveData<ErrorResponse?> by lazy { MutableLiveData(null) }

    override fun showLoading() {
        loadingState.postValue(true)
    }

    override fun hideLoading() {
        loadingState.postValue(false)
    }

    /**
     * Only the message part of the update is posted, which is why messageModel is typed Any? and
     * not AccountsUpdate.
     */
    override fun updateMessage(update: AccountsUpdate) {
        messageModel.postValue(update.message)
    }

    override fun updateRegDdText(update: AccountsUpdate) {
        regDDTextModel.postValue(update)
    }

    override fun updateWidgetUtility(update: AccountsUpdate) {
        widgetUtilityModel.postValue(update)
    }

    override fun updateAccountsViewModel(update: AccountsUpdate) {
        accountsViewModel.postValue(update)
    }

    override fun showError(errorResponse: ErrorResponse) {
        errorResponseModel.postValue(errorResponse)
    }
}
