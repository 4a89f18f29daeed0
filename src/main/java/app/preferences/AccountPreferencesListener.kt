/*
 * Receiver interface for account-preference screen updates: visibility, state, detail and
 * localization models, processing and blocked indicators, enabled state, selected and pending
 * preferences, model id and account-type flags.
 */
package app.preferences

import app.accountpreferences2.AccessibilityStrings
import app.accountpreferences2.AccountPreferenceList
import app.accountpreferences2.ErrorDetails

interface AccountPreferencesListener {

    fun setVisibility(visible: Boolean)

    fun setSelectedViewModel(viewModel: ErrorDetails)

    fun setState(state: Int)

    fun setSecondaryViewModel(viewModel: ErrorDetails)

    fun setLocalization(localizationViewModel: AccessibilityStrings)

    fun showProcessing()

    fun hideProcessing()

    fun setModelId(modelId: String)

    /**
     * A single boolean chooses between the external and internal account flags; clearAccountFlags
     * resets both.
     */
    fun setExternalAccount(isExternalAccount: Boolean)

    fun enable()

    fun setPendingPreference(viewModel: AccountPreferenceList?)

    fun setPrimaryViewModel(viewModel: ErrorDetails)

    fun unblock()

    fun setSelectedPreference(viewModel: AccountPreferenceList?)

    fun block()

    fun disable()

    fun clearAccountFlags()

}
