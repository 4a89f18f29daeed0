/*
 * Declares the operations a caller can drive on the account preferences presenter: loading
 * indicators, save and pending states, error display by code, account lists, editor visibility and
 * configuration. Apart from hasConfig, which reports whether a configuration is stored, every
 * method returns nothing and is meant to update the view side.
 */
package app.accountpreferences3

import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import app.accountpreferences2.AccountPreferenceItem
import app.accountpreferences2.ErrorDetails

interface AccountPreferencesPresenterApi {
    fun showModelId(modelId: String)
    fun showLoading()
    fun hideLoading()
    fun reset()
    fun showSaveResult(isSuccess: Boolean)
    fun showError(errorCode: Int)
    fun showExternalAccountState(isExternalAccount: Boolean)
    fun showCheckedAccounts(accounts: List<AccountPreferenceItem>)
    fun hasConfig(): Boolean
    fun setEditorVisible(isVisible: Boolean)
    fun showPendingState()
    fun showErrorState(errorCode: Int)
    fun showGrabbedAccounts(accounts: List<AccountPreferenceItem>)
    fun showEmptyState()
    fun showContent()
    fun showViewModel(viewModel: ErrorDetails)
    fun setConfig(config: AccountPreferencesConfigurationResponseModel)
    fun showSaveSuccess()
    fun dismiss()
    fun showDialog()
}
