/*
 * Declares the callbacks a presenter receives to render accounts data, show errors, and change
 * loading, retry, section visibility and list selection. Data callbacks take an
 * AccountsResponseModel or ErrorResponse; selectItem and removeItem take a position index.
 */
package app.accounts3

import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse

interface AccountsView {
    fun setInternalSectionVisible(shouldShowInternalSection: Boolean)

    fun setRetryMode(isRetry: Boolean)

    fun hideContent()

    fun showAccounts(accountsResponseModel: AccountsResponseModel)

    fun showFilteredAccounts(accountsResponseModel: AccountsResponseModel)

    fun showFavorites(accountsResponseModel: AccountsResponseModel)

    fun showAccountsList(accountsResponseModel: AccountsResponseModel)

    fun showAccountsUpdate(accountsResponseModel: AccountsResponseModel)

    fun showError(errorResponse: ErrorResponse)

    fun showServiceError(errorResponse: ErrorResponse)

    fun selectItem(index: Int)

    fun removeItem(index: Int)

    fun dismiss()

    fun onAttached()
}
