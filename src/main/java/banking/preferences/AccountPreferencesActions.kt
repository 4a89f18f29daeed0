/*
 * Declares the account preference actions a controller handles: reset, edit-mode toggling, and
 * nickname, sort order and visibility updates.
 */
package banking.preferences

import app.accountpreferences2.AccountPreferenceItem

interface AccountPreferencesActions {

    fun reset()
    fun updateNickname(preferenceModel: AccountPreferenceItem)
    fun toggleEditMode()
    fun updateSortOrder(preferenceModels: List<AccountPreferenceItem>)
    fun updateVisibility(preferenceModel: AccountPreferenceItem)
}
