package preferencedata

import app.accountpreferences2.AccountPreferenceItem
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel

/** Hears the account-preferences screen's configuration. */
interface ConfigurationListener {
    fun onConfigurationSuccess(configuration: AccountPreferencesConfigurationResponseModel?)
    fun onConfigurationFailure(error: ErrorResponse)
}

/** Hears the user's own (internal) account preferences. */
interface PreferenceLoadListener {
    fun onInternalPreferencesLoaded(preferenceList: List<AccountPreferenceItem>)
    fun onLoadPreferencesFailure(error: ErrorResponse)
}

/** Hears the external account preferences. */
interface ExternalPreferenceLoadListener {
    fun onExternalPreferencesLoaded(preferenceList: List<AccountPreferenceItem>)
    fun onExternalPreferencesLoadFailure(error: ErrorResponse)
}

/** Hears the result of saving a nickname, a visibility or the sort order. */
interface PreferenceUpdateListener {
    fun onVisibilityUpdateSuccess()
    fun onPreferenceUpdateFailure(error: ErrorResponse)
    fun onSortOrderUpdateSuccess()
    fun onSortOrderUpdateFailure(error: ErrorResponse)
}
