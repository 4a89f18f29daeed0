/*
 * Each public method wraps the caller's listener in an anonymous command listener, adds it to
 * listeners, and starts a command. When the command finishes, deliver posts the outcome to the
 * main looper, where the wrapper is removed and the caller's listener runs. The only other state
 * is the cached configuration: it decides which branch loadConfiguration takes, and reset clears
 * it. A first full load therefore takes two loadConfiguration calls, one that fetches the
 * configuration and a later one that fetches internal preferences.
 */
package preferencedata

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.accountpreferences.GetAccountPreferencesCommand
import app.accountpreferences.GetAccountPreferencesConfigurationCommand
import app.accountpreferences.PutNicknameUpdateCommand
import app.accountpreferences.PutSortOrderUpdateCommand
import app.accountpreferences.PutVisibilityUpdateCommand
import app.accountpreferences2.AccountPreferenceItem
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateNicknameRequestBody
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateSortOrderRequestBody
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateVisibilityRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel

/**
 * Loads and saves account preferences through the account-preferences commands and hands each
 * result to the listener that asked. The first loadConfiguration fetches the screen's
 * configuration; once it is held, loadConfiguration fetches the internal preferences.
 * Results reach the listeners on the main thread, where the screen's edits are made.
 */
class AccountPreferencesRepository(private val context: Context) {

    /**
     * Null until a configuration fetch succeeds with a non-null response. A failure or a null
     * response leaves it null, so the next loadConfiguration fetches the configuration again.
     */
    private var configuration: AccountPreferencesConfigurationResponseModel? = null

    /** Kept while their command runs: commands hold their listeners only weakly. */
    private val listeners = ArrayList<Any>()
    /**
     * Bound to the main looper, so every result lambda handed to deliver runs on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    /** Hands a command's result to the main thread and lets the command's listener go. */
    private fun deliver(commandListener: Any, result: () -> Unit) {
        // Removal and result share one posted task, and removal comes first. The wrapper is
        // therefore held until its result is handed over, and it is dropped even if the result
        // lambda throws.
        main.post {
            listeners.remove(commandListener)
            result()
        }
    }

    /**
     * Only drops the cached configuration. Commands already running still deliver, and a
     * configuration success that arrives after reset stores its response again.
     */
    fun reset() {
        configuration = null
    }

    fun loadConfiguration(configurationListener: ConfigurationListener, loadListener: PreferenceLoadListener) {
        // On this branch loadListener is not used. Preferences come only from a later call made
        // once the configuration is set.
        if (configuration == null) {
            val listener = object : GetAccountPreferencesConfigurationCommand.ConfigurationListener {
                override fun onConfigurationError(response: ErrorResponse) {
                    deliver(this) { configurationListener.onConfigurationFailure(response) }
                }

                // The cache is written inside the posted task, just before the listener hears. A
                // listener that calls loadConfiguration from onConfigurationSuccess therefore
                // takes the preferences branch, unless the response was null.
                override fun onConfigurationSuccess(response: AccountPreferencesConfigurationResponseModel?) = deliver(this) {
                    configuration = response
                    configurationListener.onConfigurationSuccess(response)
                }
            }
            listeners.add(listener)
            GetAccountPreferencesConfigurationCommand(context, listener).execute()
        } else {
            loadPreferences(false, { loadListener.onInternalPreferencesLoaded(it) }, { loadListener.onLoadPreferencesFailure(it) })
        }
    }

    fun loadExternalPreferences(listener: ExternalPreferenceLoadListener) {
        // The external fetch starts whether or not a configuration is held. If the configuration
        // fetch below also starts, both run at once and their results can arrive in either order.
        loadPreferences(true, { listener.onExternalPreferencesLoaded(it) }, { listener.onExternalPreferencesLoadFailure(it) })
        // Runs only when one object implements all three listener interfaces. That object then
        // hears the configuration result, and internal preferences still need a later
        // loadConfiguration.
        if (configuration == null && listener is ConfigurationListener && listener is PreferenceLoadListener) {
            loadConfiguration(listener, listener)
        }
    }

    private fun loadPreferences(external: Boolean, loaded: (List<AccountPreferenceItem>) -> Unit, failed: (ErrorResponse) -> Unit) {
        // One object is passed for both listener interfaces. Each success maps through items with
        // the flag of its own side (false for internal, true for external).
        val listener = object : GetAccountPreferencesCommand.InternalListener, GetAccountPreferencesCommand.ExternalListener {
            override fun onInternalError(response: ErrorResponse) = done { failed(response) }
            override fun onInternalSuccess(response: AccountPreferencesResponseModel?) = done { loaded(items(response, false)) }
            override fun onExternalError(response: ErrorResponse) = done { failed(response) }
            override fun onExternalSuccess(response: AccountPreferencesResponseModel?) = done { loaded(items(response, true)) }

            private fun done(result: () -> Unit) = deliver(this, result)
        }
        listeners.add(listener)
        GetAccountPreferencesCommand(context, listener, listener, external).execute()
    }

    /**
     * A null response or a null list yields an empty list, and null entries are dropped. For
     * example, [a, null, b] from an external success becomes two items built with external = true.
     */
    private fun items(response: AccountPreferencesResponseModel?, external: Boolean): List<AccountPreferenceItem> =
        response?.accountPreferences.orEmpty().filterNotNull().map { AccountPreferenceItem(it, external) }

    fun saveNickname(listener: PreferenceUpdateListener, accountId: String, nickname: String) {
        val commandListener = object : PutNicknameUpdateCommand.NicknameUpdateListener {
            override fun onNicknameUpdateError(errorResponseModel: ErrorResponse) {
                deliver(this) { listener.onPreferenceUpdateFailure(errorResponseModel) }
            }

            override fun onNicknameUpdateSuccess() {
                deliver(this) { listener.onVisibilityUpdateSuccess() }
            }
        }
        listeners.add(commandListener)
        // Sends a one-element update list, so each call updates one account.
        val body = AccountPreferenceUpdateNicknameRequestBody(listOf(AccountPreferenceUpdateNicknameRequestBody.NicknameUpdate(accountId, nickname)))
        PutNicknameUpdateCommand(context, body, commandListener).execute()
    }

    fun saveVisibility(listener: PreferenceUpdateListener, accountId: String, isVisible: Boolean) {
        val commandListener = object : PutVisibilityUpdateCommand.VisibilityUpdateListener {
            override fun onVisibilityUpdateSuccess() {
                deliver(this) { listener.onVisibilityUpdateSuccess() }
            }

            override fun onVisibilityUpdateError(errorResponseModel: ErrorResponse) {
                deliver(this) { listener.onPreferenceUpdateFailure(errorResponseModel) }
            }
        }
        listeners.add(commandListener)
        // One update per call, with isVisible sent exactly as given.
        val body = AccountPreferenceUpdateVisibilityRequestBody(listOf(AccountPreferenceUpdateVisibilityRequestBody.VisibilityUpdate(accountId, isVisible)))
        PutVisibilityUpdateCommand(context, body, commandListener).execute()
    }

    fun saveSortOrder(listener: PreferenceUpdateListener, preferences: List<AccountPreferenceItem>) {
        val commandListener = object : PutSortOrderUpdateCommand.SortOrderUpdateListener {
            override fun onSortOrderUpdateSuccess() {
                deliver(this) { listener.onSortOrderUpdateSuccess() }
            }

            override fun onSortOrderUpdateError(errorResponseModel: ErrorResponse) {
                deliver(this) { listener.onSortOrderUpdateFailure(errorResponseModel) }
            }
        }
        listeners.add(commandListener)
        // One entry per item, in the order given, carrying each item's current account id and sort
        // order. An empty list sends an empty update list.
        val body = AccountPreferenceUpdateSortOrderRequestBody(preferences.map {
            AccountPreferenceUpdateSortOrderRequestBody.SortOrderUpdate(it.getAccountId(), it.getSortOrder())
        })
        PutSortOrderUpdateCommand(context, body, commandListener).execute()
    }
}
