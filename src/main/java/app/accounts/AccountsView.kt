/*
 * Declares the display callbacks for the accounts screen. AccountsViewModel implements each one by
 * posting the argument, or a fixed true or false, to a matching LiveData, and AccountsLauncher
 * hands that view model to the presenter as its controller.
 */
package app.accounts

import app.accounts.ui.AccountsViewState
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse

interface AccountsView {

    fun showSelectedAccount(accountsViewModel: AccountsViewState)
    fun showTransferAccounts(accountsViewModel: AccountsViewState)
    fun selectTab(index: Int)
    fun showAccountsList(accountsViewModel: AccountsViewState)
    fun showExternalAccounts(externalAccountsViewModel: AccountsResponseModel)
    fun showAccountDetails(accountsViewModel: AccountsViewState)
    fun showErrorDialog(errorResponse: ErrorResponse)
    /**
     * This index goes to positionLiveData, while the index from selectTab goes to
     * selectedIndexLiveData.
     */
    fun showPosition(index: Int)
    fun showRefreshing()
    fun showFailure(errorResponse: ErrorResponse)
    fun showExternalResponse(accountsResponseModel: AccountsResponseModel)
    fun showInternalSection(shouldShowInternalSection: Boolean)
    fun showRetry(isRetry: Boolean)
    fun hideLoading()
    fun showLoading()
    fun showAccountSummary(accountsViewModel: AccountsViewState)


}
