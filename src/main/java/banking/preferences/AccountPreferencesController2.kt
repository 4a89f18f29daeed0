/*
 * Coordinates the account preferences screen between a repository and a presenter. It loads
 * configuration and the internal and external preference lists, sends nickname, sort order and
 * visibility saves, and gets results through the listener callbacks it implements. Both lateinit
 * properties must be set before any action or callback runs. Each load side keeps a tri-state flag
 * (null means no result, false means loaded, true means failed), and notifyLoadState turns the
 * pair into editor visibility. Saves queue list positions in pendingUpdates, and the next save
 * callback settles and clears all queued entries.
 */
package banking.preferences

import com.banking.bankinglibrary.utils.AccountHelper
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import featureflags.FeatureFlags
import logging.Logger
import preferencedata.AccountPreferencesRepository
import preferencedata.ConfigurationListener
import preferencedata.ExternalPreferenceLoadListener
import preferencedata.PreferenceLoadListener
import preferencedata.PreferenceUpdateListener
import app.accountpreferences2.AccountPreferenceItem
import app.accountpreferences2.ErrorDetails
import app.accountpreferences3.AccountPreferencesPresenterApi

class AccountPreferencesController2 : AccountPreferencesActions, ConfigurationListener,
    PreferenceLoadListener, ExternalPreferenceLoadListener,
    PreferenceUpdateListener {

    /**
     * Flips on each toggleEditMode call; entering shows the dialog, leaving shows save success and
     * any failed load side.
     */
    private var editMode = false
    lateinit var presenter: AccountPreferencesPresenterApi
    lateinit var repository: AccountPreferencesRepository

    /**
     * Null until the first internal load callback, false after onInternalPreferencesLoaded, true
     * after onLoadPreferencesFailure.
     */
    private var internalLoadState: Boolean? = null
    /**
     * Null until the first external load callback, false after onExternalPreferencesLoaded, true
     * after onExternalPreferencesLoadFailure.
     */
    private var externalLoadState: Boolean? = null
    // Index in its list and external flag of each preference awaiting a repository response
    private val pendingUpdates = ArrayList<Pair<Int, Boolean>>()

    /**
     * Replaced rather than mutated, by load callbacks and failure re-sorts; while it is empty,
     * fetchConfiguration asks the repository for configuration.
     */
    private var internalPreferences: List<AccountPreferenceItem> = ArrayList()
    private var externalPreferences: List<AccountPreferenceItem> = ArrayList()

    /**
     * Rolls back every queued entry, whatever update queued it: resetNickname restores the model
     * and showModelId redraws its row, while an entry whose index is -1 gives null from getOrNull
     * and is only logged.
     */
    override fun onPreferenceUpdateFailure(error: ErrorResponse) {
        pendingUpdates.forEach {
            val preferenceModel = if (it.second) {
                externalPreferences.getOrNull(it.first)
            } else {
                internalPreferences.getOrNull(it.first)
            }
            preferenceModel?.run {
                resetNickname()
                presenter.showModelId(getAccountId())
            }
            Logger.appLogger.log(
                "Account Preferences: Update Preference %s Failure errorCode: %s errorMessage: %s",
                preferenceModel?.getAccountId(),
                error.code,
                error.message
            )
        }
        pendingUpdates.clear()

        presenter.showSaveResult(false)
    }

    override fun onConfigurationFailure(error: ErrorResponse) {
        presenter.hideLoading()
        Logger.appLogger.log(
            "Account Preferences: Get Configuration Failure errorCode: %s errorMessage: %s",
            error.code, error.message
        )

        // A null error code falls back to 1000, the same code onConfigurationSuccess uses for an
        // empty response.
        presenter.showViewModel(ErrorDetails(error.code ?: 1000, null, null, null))
    }

    /**
     * Clearing the internal list makes the next fetchConfiguration request configuration instead
     * of replaying cached items; external preferences and both load flags are left as they are.
     */
    override fun reset() {
        internalPreferences = ArrayList()
        presenter.reset()
        repository.reset()
    }

    override fun onConfigurationSuccess(configuration: AccountPreferencesConfigurationResponseModel?) {
        presenter.hideLoading()

        // A null configuration goes through onConfigurationFailure, so logging and the error view
        // follow the single failure path.
        if (configuration != null) {
            Logger.appLogger.log("Account Preferences: Get Configuration Successful")
            presenter.setConfig(configuration)
            fetchConfiguration()
        } else {
            onConfigurationFailure(ErrorResponse(1000, "Empty configuration response."))
        }
    }

    override fun onLoadPreferencesFailure(error: ErrorResponse) {
        Logger.appLogger.log(
            "Account Preferences: Load Preferences Failure errorCode: %s errorMessage: %s",
            error.code, error.message
        )

        // The internal side is marked failed before notifyLoadState, so with the feature flag on,
        // the editor can still appear once external preferences have loaded.
        showExternalLoading()
        internalLoadState = true
        presenter.hideLoading()
        presenter.showErrorState(error.code ?: 1000)
        notifyLoadState()
    }

    override fun updateNickname(preferenceModel: AccountPreferenceItem) {
        Logger.appLogger.log("Service Update: Update nickname for account %s", preferenceModel.getAccountId())
        // indexOfPreference gives -1 for a model in neither cached list, and the callbacks then
        // skip that entry through getOrNull.
        pendingUpdates.add(Pair(indexOfPreference(preferenceModel), preferenceModel.isExternalAccount()))
        presenter.showPendingState()
        repository.saveNickname(this, preferenceModel.getAccountId(), preferenceModel.getCurrentNickname())
    }

    /**
     * prepareAccountUpdate runs once per queued entry, so sorting three internal models resets the
     * account caches three times; commitNickname's result is not used here.
     */
    override fun onSortOrderUpdateSuccess() {
        pendingUpdates.forEach {
            val isExternal = it.second
            prepareAccountUpdate(isExternal)
            val preferenceModel = if (isExternal) {
                externalPreferences.getOrNull(it.first)
            } else {
                internalPreferences.getOrNull(it.first)
            }
            preferenceModel?.commitNickname()
            // A model that cannot be found is logged with an empty id.
            val id = preferenceModel?.getAccountId() ?: ""
            Logger.appLogger.log("Account Preferences: Update Preference %s sort order Success", id)
        }
        pendingUpdates.clear()
        presenter.showSaveResult(true)
    }

    override fun onVisibilityUpdateSuccess() {
        // Drains all queued entries, whatever update queued them; a row is redrawn only when
        // commitNickname returns true for its model.
        pendingUpdates.forEach {
            val isExternal = it.second
            prepareAccountUpdate(isExternal)
            val preferenceModel = if (isExternal) {
                externalPreferences.getOrNull(it.first)
            } else {
                internalPreferences.getOrNull(it.first)
            }
            preferenceModel?.run {
                if (commitNickname()) {
                    presenter.showModelId(getAccountId())
                }
                Logger.appLogger.log("Account Preferences: Update Preference %s Success", getAccountId())
            }
        }
        pendingUpdates.clear()
        presenter.showSaveResult(true)
    }

    override fun onExternalPreferencesLoaded(preferenceList: List<AccountPreferenceItem>) {
        Logger.appLogger.log("Account Preferences: Load External Accounts Preferences Success")
        // The list is stored before notifyLoadState and the presenter calls, so later index
        // lookups and callbacks resolve against it.
        externalPreferences = preferenceList
        presenter.showEmptyState()
        externalLoadState = false
        notifyLoadState()
        presenter.showCheckedAccounts(externalPreferences)
    }

    override fun onInternalPreferencesLoaded(preferenceList: List<AccountPreferenceItem>) {
        Logger.appLogger.log("Account Preferences: Load Preferences Success")
        internalPreferences = preferenceList
        presenter.hideLoading()
        // Runs before internalLoadState is set and only shows content while the external result is
        // still null and the feature flag is on; fetchConfiguration also replays this method with
        // the cached list.
        showExternalLoading()
        internalLoadState = false
        notifyLoadState()
        presenter.showGrabbedAccounts(internalPreferences)
    }

    override fun onSortOrderUpdateFailure(error: ErrorResponse) {
        // Records which lists held queued entries, so each is re-sorted and redrawn at most once
        // however many entries it had.
        var resortExternal = false
        var resortInternal = false
        pendingUpdates.forEach {
            val isExternal = it.second
            val preferenceModel = if (isExternal) {
                externalPreferences.getOrNull(it.first)
            } else {
                internalPreferences.getOrNull(it.first)
            }
            preferenceModel?.resetNickname()
            if (isExternal) {
                resortExternal = true
            } else {
                resortInternal = true
            }
        }
        pendingUpdates.clear()
        // The list is restored by re-sorting on sortOrder, with null sortOrder first. The
        // failure result is shown once.
        if (resortExternal) {
            externalPreferences = externalPreferences.sortedWith(SortOrderComparator())
            presenter.showCheckedAccounts(externalPreferences)
        }
        if (resortInternal) {
            internalPreferences = internalPreferences.sortedWith(SortOrderFallbackComparator())
            presenter.showGrabbedAccounts(internalPreferences)
        }
        presenter.showSaveResult(false)
        Logger.appLogger.log(
            "Account Preferences: Sort Order Update Failure errorCode: %s errorMessage: %s",
            error.code, error.message
        )
    }

    override fun onExternalPreferencesLoadFailure(error: ErrorResponse) {
        Logger.appLogger.log(
            "External Account Preferences: Load Preferences Failure errorCode: %s errorMessage: %s",
            error.code, error.message
        )

        // With the feature flag on, a failed external side lets the editor show only if internal
        // preferences loaded successfully.
        externalLoadState = true
        presenter.showEmptyState()
        presenter.showError(error.code ?: 1000)
        notifyLoadState()
    }

    override fun toggleEditMode() {
        // Leaving edit mode reports each failed side, with true for external and false for
        // internal; a side that is still null or loaded triggers no call.
        if (editMode) {
            editMode = false
            presenter.showSaveSuccess()
            if (externalLoadState == true) {
                presenter.showExternalAccountState(true)
            }
            if (internalLoadState == true) {
                presenter.showExternalAccountState(false)
            }
        } else {
            editMode = true
            presenter.showDialog()
            presenter.dismiss()
        }
    }

    /**
     * An empty list sends nothing and shows no pending state; otherwise every model is queued
     * before the single saveSortOrder call.
     */
    override fun updateSortOrder(preferenceModels: List<AccountPreferenceItem>) {
        if (preferenceModels.isNotEmpty()) {
            presenter.showPendingState()
            preferenceModels.forEach { preferenceModel ->
                preferenceModel?.let {
                    pendingUpdates.add(Pair(indexOfPreference(it), it.isExternalAccount()))
                }
            }
            repository.saveSortOrder(this, preferenceModels)
        }
    }

    override fun updateVisibility(preferenceModel: AccountPreferenceItem) {
        Logger.appLogger.log("Service Update: Update visibility for account %s", preferenceModel.getAccountId())
        pendingUpdates.add(Pair(indexOfPreference(preferenceModel), preferenceModel.isExternalAccount()))
        presenter.showPendingState()
        repository.saveVisibility(this, preferenceModel.getAccountId(), preferenceModel.isVisible())
    }

    /**
     * Without a configuration in the presenter, this shows loading and starts with the external
     * preferences load; with one, it goes straight to fetchConfiguration.
     */
    fun load() {
        if (!presenter.hasConfig()) {
            presenter.showLoading()
            repository.loadExternalPreferences(this)
        } else {
            fetchConfiguration()
        }
    }

    /**
     * Searches the list that matches the model's external flag, using element equality, and
     * returns -1 when the model is absent.
     */
    fun indexOfPreference(preferenceModel: AccountPreferenceItem): Int {
        return if (preferenceModel.isExternalAccount()) {
            externalPreferences.indexOf(preferenceModel)
        } else {
            internalPreferences.indexOf(preferenceModel)
        }
    }

    /**
     * compareValues puts null below any value, so for example sort orders 3, null and 1 come out
     * as null, 1, 3.
     */
    class SortOrderComparator : Comparator<AccountPreferenceItem> {

        override fun compare(o1: AccountPreferenceItem?, o2: AccountPreferenceItem?): Int {
            return compareValues(o1?.getSortOrder(), o2?.getSortOrder())
        }
    }

    class SortOrderFallbackComparator : Comparator<AccountPreferenceItem> {

        override fun compare(o1: AccountPreferenceItem?, o2: AccountPreferenceItem?): Int {
            return compareValues(o1?.getSortOrder(), o2?.getSortOrder())
        }
    }

    /**
     * With the flag on, both sides must have reported and one must have loaded: internal failed
     * with external loaded gives true, and internal still null gives false. With the flag off,
     * only a successful internal load counts.
     */
    fun resolveLoadedState(
        hasInternalResult: Boolean,
        hasExternalResult: Boolean,
        isInternalAccountsLoaded: Boolean,
        isExternalAccountsLoaded: Boolean
    ): Boolean {
        return if (FeatureFlags.isEnabled()) {
            if (hasInternalResult && hasExternalResult) {
                isInternalAccountsLoaded || isExternalAccountsLoaded
            } else false

        } else {
            isInternalAccountsLoaded
        }
    }

    /**
     * A cached internal list is replayed through onInternalPreferencesLoaded without a repository
     * call; loadConfiguration receives this controller for both listener arguments.
     */
    fun fetchConfiguration() {
        if (internalPreferences.isEmpty()) {
            presenter.showLoading()
            repository.loadConfiguration(this, this)
        } else {
            onInternalPreferencesLoaded(internalPreferences)
        }
    }

    fun showExternalLoading() {
        if (externalLoadState == null && FeatureFlags.isEnabled()) {
            presenter.showContent()
        }
    }

    /**
     * Internal updates reset Utils account caches; external updates reset AccountHelper flags and
     * then set its feature flag to true.
     */
    fun prepareAccountUpdate(isExternalAccount: Boolean) {
        if (!isExternalAccount) {
            Utils.resetAccountCaches()
        }
        if (isExternalAccount) {
            AccountHelper.resetFlags()
            AccountHelper.setFeatureFlag(true)
        }
    }

    /**
     * Called after every load callback, so editor visibility is recomputed whenever either
     * tri-state flag changes.
     */
    fun notifyLoadState() {
        val hasInternalResult = internalLoadState != null
        val hasExternalResult = externalLoadState != null
        val isInternalAccountsLoaded = internalLoadState == false
        val isExternalAccountsLoaded = externalLoadState == false

        val loaded = resolveLoadedState(
            hasInternalResult,
            hasExternalResult,
            isInternalAccountsLoaded,
            isExternalAccountsLoaded
        )
        presenter.setEditorVisible(loaded)
    }
}
