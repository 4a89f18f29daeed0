/*
 * Relays presenter calls to a listener held through a weak reference and turns error codes and
 * account lists into view models whose text comes from the stored configuration. Each listener
 * call goes through controller.get()?, so it does nothing once the listener has been collected or
 * after reset has cleared the reference. setConfig stores the configuration and pushes localized
 * strings. Until it runs, or after reset, the error builders return null messages and
 * buildAccountsViewModel falls back to a default-constructed Configs.
 */
package app.accountpreferences3

import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import app.accountpreferences2.AccessibilityStrings
import app.accountpreferences2.AccountPreferenceItem
import app.accountpreferences2.AccountPreferenceList
import app.accountpreferences2.ErrorDetails
import app.preferences.AccountPreferencesListener

import java.lang.ref.WeakReference

class AccountPreferencesPresenter : AccountPreferencesPresenterApi {

    /**
     * Must be assigned before any method runs, since reading an unset lateinit throws
     * UninitializedPropertyAccessException; the weak reference lets the listener be collected
     * while this presenter still exists.
     */
    lateinit var controller: WeakReference<AccountPreferencesListener>
    @JvmField
    var config: AccountPreferencesConfigurationResponseModel? = null

    override fun showModelId(modelId: String) {
        controller.get()?.setModelId(modelId)
    }

    override fun showLoading() {
        controller.get()?.showProcessing()
    }

    override fun hideLoading() {
        controller.get()?.hideProcessing()
    }

    /**
     * The selected and pending preferences are cleared on the listener before the reference is
     * cleared, because get() returns null afterwards and those calls would reach nothing; later
     * calls stay no-ops until controller is reassigned.
     */
    override fun reset() {
        config = null
        controller.get()?.setSelectedPreference(null)
        controller.get()?.setPendingPreference(null)
        controller.clear()
    }

    override fun showSaveResult(isSuccess: Boolean) {
        // Success passes state 2 and failure passes state 3 to the listener; showPendingState
        // passes 1.
        if(isSuccess){
            controller.get()?.setState(2)
        } else {
            controller.get()?.setState(3)
        }
    }

    override fun showError(errorCode: Int) {
        // Builds details with isExternal true for setSelectedViewModel. showErrorState builds them with
        // false for the secondary view model.
        controller.get()?.setSelectedViewModel(buildErrorViewModel(errorCode, true))
    }

    override fun showExternalAccountState(isExternalAccount: Boolean) {
        controller.get()?.setExternalAccount(isExternalAccount)
    }

    override fun showCheckedAccounts(accounts: List<AccountPreferenceItem>) {
        // An empty list leaves the listener's pending preference unchanged rather than clearing
        // it.
        if (accounts.isNotEmpty()) controller.get()?.setPendingPreference(buildAccountsViewModel(accounts))
    }

    override fun hasConfig(): Boolean {
        return config != null
    }

    override fun setEditorVisible(isVisible: Boolean) {
        controller.get()?.setVisibility(isVisible)
    }

    override fun showPendingState() {
        controller.get()?.setState(1)
    }

    override fun showErrorState(errorCode: Int) {
        controller.get()?.setSecondaryViewModel(buildErrorViewModel(errorCode, false))
    }

    override fun showGrabbedAccounts(accounts: List<AccountPreferenceItem>) {
        // As with showCheckedAccounts, an empty list leaves the selected preference as it was.
        if (accounts.isNotEmpty()) controller.get()?.setSelectedPreference(buildAccountsViewModel(accounts))
    }

    override fun showEmptyState() {
        controller.get()?.unblock()
    }

    override fun showContent() {
        controller.get()?.block()
    }

    override fun showViewModel(viewModel: ErrorDetails) {
        controller.get()?.setPrimaryViewModel(viewModel)
    }

    override fun setConfig(config: AccountPreferencesConfigurationResponseModel) {
        this.config = config

        // The page title is read from the parameter and the rest through this.config, which holds
        // that same object by this point.
        val localizedStrings = AccessibilityStrings(
            config.configs?.localization?.accountPreferencesPageTitle,
            this.config?.configs?.localization?.accountPreferencesIndex,
            this.config?.configs?.localization?.accountPreferencesDropped,
            this.config?.configs?.localization?.accountPreferencesChecked,
            this.config?.configs?.localization?.accountPreferencesGrabbed,
            this.config?.configs?.localization?.accountPreferencesDroppedat)

        controller.get()?.setLocalization(localizedStrings)
    }

    override fun showSaveSuccess() {
        controller.get()?.disable()
    }

    override fun dismiss() {
        controller.get()?.clearAccountFlags()
    }

    override fun showDialog() {
        controller.get()?.enable()
    }

    fun buildAccountsViewModel(accounts: List<AccountPreferenceItem>) : AccountPreferenceList {
        val viewModel = AccountPreferenceList(accounts)
        // Without a config, a default Configs is applied so applyConfigs always gets a non-null
        // value; the accessibility strings below are then all null.
        val configs = config?.configs ?: AccountPreferencesConfigurationResponseModel.Configs()
        viewModel.applyConfigs(configs)
        viewModel.setAccessibilityStrings(config?.configs?.localization?.accountPreferencesNicknameInvalidError,
            config?.configs?.localization?.warningNicknameInput,
            config?.configs?.localization?.accountPreferencesNicknameLabel,
            config?.configs?.localization?.accountPreferencesNicknameSoftLimitWarning,
            config?.configs?.localization?.accountPreferencesHideLabel,
            config?.configs?.localization?.accountPreferencesShowAccountLabel)
        return viewModel
    }

    // error codes: 1001 feature not accessible, 1002 no eligible accounts, 1000 and others accounts unavailable
    fun getErrorSupportCode(errorCode: Int) : String? {
        // Every code except 1001 returns an empty string. 1001 returns the configured support
        // code, which is null when config or its localization is missing; for example, 1002 gives
        // "".
        var supportCode: String? = ""
        when(errorCode){
            1001 -> supportCode = config?.configs?.localization?.featureNoAccessSupportCode
        }
        return supportCode
    }

    fun getErrorSubMessage(errorCode: Int) : String? {
        // Codes other than 1001 and 1002 share the 1000 text. For example, 500 yields
        // accountsErrorDataSafe.
        return when(errorCode){
            1000 -> config?.configs?.localization?.accountsErrorDataSafe
            1001 -> config?.configs?.localization?.featureNoAccessSubMsg
            1002 -> config?.configs?.localization?.accountsNoAccountsEligibleText
            else -> config?.configs?.localization?.accountsErrorDataSafe
        }
    }

    fun getErrorMessage(errorCode: Int) : String? {
        // Unknown codes fall back to the same message as 1000, matching getErrorSubMessage.
        return when(errorCode){
            1000 -> config?.configs?.localization?.accountsErrorAccountsUnavailable
            1001 -> config?.configs?.localization?.featureNoAccessMsg
            1002 -> config?.configs?.localization?.accountsNoAccountsLabelText
            else -> config?.configs?.localization?.accountsErrorAccountsUnavailable
        }
    }

    fun buildErrorViewModel(errorCode: Int, external : Boolean) : ErrorDetails {
        // Each of the three text lookups branches on the same code independently, so for 1002 the
        // support code is "" while the message and sub-message are the no-eligible-accounts texts.
        return ErrorDetails(errorCode, getErrorMessage(errorCode), getErrorSubMessage(errorCode), getErrorSupportCode(errorCode), isExternalAccount = external)
    }
}
