/*
 * Keeps the accounts screen state across configuration changes by turning each AccountsView
 * callback into a postValue on its own MutableLiveData, which UI code observes. Each stream is
 * created lazily on first access, so a callback that fires before anyone observes still creates
 * and fills it. accountsActions is the one piece of wiring state: AccountsLauncher fills it once
 * per view model and reuses it on every later attach.
 */
package app.accounts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.accounts.ui.AccountsViewState
import app.accounts2.AccountsActions
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse

class AccountsViewModel: ViewModel(), AccountsView {

    /**
     * Null until AccountsLauncher wires a controller. The launcher treats null as its signal to
     * build the presenter and controller, so setting this anywhere earlier would skip that wiring.
     */
    var accountsActions: AccountsActions? = null
    private var isLoading: Boolean? = null
    private var accountsViewModel: AccountsViewState? = null
    private var errorResponse: ErrorResponse? = null

    /**
     * Seeded from isLoading at the moment of first access, not at construction. Kotlin's default
     * lazy is synchronized, so concurrent first reads still share one instance.
     */
    val loadingLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(isLoading)
    }

    val refreshingLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val retryLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Like selectedAccountLiveData and accountSummaryLiveData, this starts from accountsViewModel
     * as read on first access, while the streams built with no argument start with no value.
     */
    val accountDetailsLiveData: MutableLiveData<AccountsViewState> by lazy {
        MutableLiveData<AccountsViewState>(accountsViewModel)
    }

    val externalAccountsLiveData: MutableLiveData<AccountsResponseModel> by lazy {
        MutableLiveData<AccountsResponseModel>()
    }

    val transferAccountsLiveData: MutableLiveData<AccountsViewState> by lazy {
        MutableLiveData<AccountsViewState>()
    }

    val selectedAccountLiveData: MutableLiveData<AccountsViewState> by lazy {
        MutableLiveData<AccountsViewState>(accountsViewModel)
    }

    val accountSummaryLiveData: MutableLiveData<AccountsViewState> by lazy {
        MutableLiveData<AccountsViewState>(accountsViewModel)
    }

    val accountsLiveData: MutableLiveData<AccountsViewState> by lazy {
        MutableLiveData<AccountsViewState>()
    }

    /**
     * failureLiveData and errorLiveData carry the same type but are fed separately, by showFailure
     * and showErrorDialog, so observers can react to each differently.
     */
    val failureLiveData: MutableLiveData<ErrorResponse> by lazy {
        MutableLiveData<ErrorResponse>(errorResponse)
    }

    val errorLiveData: MutableLiveData<ErrorResponse> by lazy {
        MutableLiveData<ErrorResponse>(errorResponse)
    }

    val externalResponseLiveData: MutableLiveData<AccountsResponseModel> by lazy {
        MutableLiveData<AccountsResponseModel>()
    }

    val selectedIndexLiveData: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val positionLiveData: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val internalSectionLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }



    /**
     * postValue hands the value to the main thread later, so callbacks may come from background
     * threads, but observers see the change only after the current main-thread work ends.
     */
    override fun showSelectedAccount(accountsViewModel: AccountsViewState) {
        selectedAccountLiveData.postValue(accountsViewModel)
    }

    override fun showTransferAccounts(accountsViewModel: AccountsViewState) {
        transferAccountsLiveData.postValue(accountsViewModel)
    }

    override fun selectTab(index: Int) {
        selectedIndexLiveData.postValue(index)
    }

    override fun showAccountsList(accountsViewModel: AccountsViewState) {
        accountsLiveData.postValue(accountsViewModel)
    }

    override fun showExternalAccounts(externalAccountsViewModel: AccountsResponseModel) {
        externalAccountsLiveData.postValue(externalAccountsViewModel)
    }

    override fun showAccountDetails(accountsViewModel: AccountsViewState) {
        accountDetailsLiveData.postValue(accountsViewModel)
    }

    override fun showErrorDialog(errorResponse: ErrorResponse) {
        errorLiveData.postValue(errorResponse)
    }

    override fun showPosition(index: Int) {
        positionLiveData.postValue(index)
    }

    override fun showRefreshing() {
        refreshingLiveData.postValue(true)
    }

    override fun showFailure(errorResponse: ErrorResponse) {
        failureLiveData.postValue(errorResponse)
    }

    override fun showExternalResponse(accountsResponseModel: AccountsResponseModel) {
        externalResponseLiveData.postValue(accountsResponseModel)
    }

    override fun showInternalSection(shouldShowInternalSection: Boolean) {
        internalSectionLiveData.postValue(shouldShowInternalSection)
    }

    override fun showRetry(isRetry: Boolean) {
        retryLiveData.postValue(isRetry)
    }

    override fun hideLoading() {
        loadingLiveData.postValue(false)
    }

    /**
     * showLoading and hideLoading share one stream. If both are posted before the main thread
     * runs, postValue keeps only the last, so observers may see just false.
     */
    override fun showLoading() {
        loadingLiveData.postValue(true)
    }

    override fun showAccountSummary(accountsViewModel: AccountsViewState) {
    accountSummaryLiveData.postValue(accountsViewModel)
    }
}
