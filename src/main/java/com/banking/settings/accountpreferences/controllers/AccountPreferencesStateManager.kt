/*
 * Keeps the account-preferences screen state as LiveData that sink methods update through
 * postValue, so a controller on any thread can drive the view. The accounts and error models
 * exclude each other: showing one clears the other. The view then gets either the list or the
 * error. Edit mode is on from startEdit until endEdit.
 */
package com.banking.settings.accountpreferences.controllers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import accountpreferencesmodels.AccountPreferencesAccountsModel
import accountpreferencesmodels.AccountPreferencesErrorModel
import accountpreferencesmodels.AccountPreferencesLocalizationModel
import accountpreferencesnavigation.AccountPreferencesNavigator
import accountpreferencesstate.AccountPreferencesStateSink

/**
 * Description: handle the state changes and notifiy the view
 */
class AccountPreferencesStateManager : ViewModel(), AccountPreferencesStateSink {

    lateinit var navigator: AccountPreferencesNavigator

    val loadingState by lazy {
        MutableLiveData(false)
    }

    /**
     * The value from showSavingProgress is passed through unchanged, and no range is enforced
     * here.
     */
    val savingProgress by lazy {
        MutableLiveData(0)
    }
    val editState by lazy {
        MutableLiveData(false)
    }

    val accountsViewModel by lazy {
        MutableLiveData<AccountPreferencesAccountsModel?>(null)
    }

    val errorViewModel by lazy {
        MutableLiveData<AccountPreferencesErrorModel?>(null)
    }

    /**
     * Stays 0 until showGenericError posts a code. Codes are stored as given.
     */
    val genericErrorCode by lazy {
        MutableLiveData(0)
    }
    val localizationViewModel by lazy {
        MutableLiveData<AccountPreferencesLocalizationModel?>(null)
    }

    /** this is the id for model that needs to update. */
    val updatePreferenceModelId by lazy {
        MutableLiveData<String?>(null)
    }

    /**
     * Starts editing.
     * The edit state will be reset in [endEdit]
     **/
    override fun startEdit() {
        editState.postValue(true)
    }

    override fun endEdit() {
        editState.postValue(false)
    }

    override fun showLoading() {
        loadingState.postValue(true)
    }

    override fun hideLoading() {
        loadingState.postValue(false)
    }

    override fun showAccounts(accountsDataSource: AccountPreferencesAccountsModel?) {
        // The stale error is cleared before the accounts are posted, so a previous failure is not
        // shown over the new list.
        errorViewModel.postValue(null)
        accountsViewModel.postValue(accountsDataSource)
    }

    override fun showLocalization(localizationDataSource: AccountPreferencesLocalizationModel?) {
        localizationViewModel.postValue(localizationDataSource)
    }

    override fun showError(errorDataSource: AccountPreferencesErrorModel?) {
        errorViewModel.postValue(errorDataSource)
        // Mirrors showAccounts: the old accounts list is cleared so it does not stay visible
        // beside the error.
        accountsViewModel.postValue(null)
    }

    override fun showGenericError(code: Int) {
        genericErrorCode.postValue(code)
    }

    override fun showSavingProgress(value: Int) {
        savingProgress.postValue(value)
    }

    override fun updatePreferenceModel(modelId: String) {
        // Posting the same id again still notifies observers, because LiveData does not compare
        // the new value with the old one.
        updatePreferenceModelId.postValue(modelId)
    }
}
