/*
 * Callback interface for preference selection, list loading, single-item updates and data refresh.
 */
package app.preferences

import app.accountpreferences2.AccountPreferenceItem

interface PreferenceListener {

    fun onPreferenceSelected(preferenceModel: AccountPreferenceItem)

    fun onPreferencesLoaded(preferenceModels: List<AccountPreferenceItem>)

    fun onPreferenceUpdated(preferenceModel: AccountPreferenceItem)

    fun onDataRefresh()

}
