/*
 * Drives the accounts screen by fetching internal accounts, then optionally external accounts, and
 * routing each result through its own listener to the presenter. The presenter must be assigned
 * before any action runs, because every listener and public method calls it. accountsResponse
 * keeps the last internal response so that a failed favorite update can restore the list, and
 * selectedFavorite records which item was toggled. AccountHelper flags, reset at construction and
 * set by the external listener, decide whether refreshAccounts fetches external accounts again. A
 * favorite update runs UpdateFavoritesCommand with this controller as listener: success clears
 * caches and refreshes, and failure reselects or removes the toggled item.
 */
package app.accounts2

import android.content.Context
import app.analytics.AnalyticsTracker
import app.accounts.ui.IconTitleIconModel
import app.accounts3.AccountsView
import app.session.SessionState
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.utils.AccountHelper
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.GetAccountsCommand
import com.banking.core.commands.GetVisibleAccountsCommand
import com.banking.core.commands.UpdateFavoritesCommand
import com.banking.core.models.request.AccountPreferencesUpdateFavoritesRequestBody
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse
import featureflags.FeatureFlags
import logging.Logger

class AccountsController(
    private val context: Context,
) : AccountsActions,
    UpdateFavoritesCommand.UpdateFavoritesCommandListener {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: AccountsView

    /**
     * Set by updateFavorite and matched by actionId in indexOfPreference.
     */
    private var selectedFavorite: IconTitleIconModel? = null
    /**
     * Only internalListener writes this, so it stays null until the first internal success, and
     * onFavoritesUpdateError then does nothing.
     */
    var accountsResponse: AccountsResponseModel? = null

    init {
        // Starts from reset flags, so the first refreshAccounts can fetch external accounts when
        // the feature flag allows.
        AccountHelper.resetFlags()
    }

    private val internalListener =
        object : GetAccountsCommand.GetAccountsCommandListener {
            override fun onAccountsResponse(response: AccountsResponseModel) {
                Logger.appLogger.log("Received Accounts response")
                response?.let {
                    Utils.pushAccountsWithNotify(it)
                    accountsResponse = it
                    // A non-null message chooses the full accounts view; otherwise only favorites
                    // are shown.
                    presenter.hideContent()
                    if (it.message != null) {
                        presenter.showAccounts(it)
                    } else {
                        presenter.showFavorites(it)
                    }
                }
            }

            override fun onAccountsError(response: ErrorResponse) {
                Logger.appLogger.log("Failed Accounts response")
                presenter.hideContent()
                presenter.showServiceError(response)
            }
        }

    private val externalListener =
        object : GetAccountsCommand.GetAccountsCommandListener {
            override fun onAccountsResponse(response: AccountsResponseModel) {
                Logger.appLogger.log("Received External Accounts response")

                // Cleared on both success and error, before the response is handled.
                AccountHelper.setFeatureFlag(false)

                response?.let {
                    // Setting either flag makes refreshAccounts skip later external fetches;
                    // onRetry clears only the transfers flag.
                    if (it.message != null) {
                        AccountHelper.setTransfersFlag(true)
                        presenter.showFilteredAccounts(it)
                    } else {
                        AccountHelper.setAccountsFlag(true)
                        presenter.showAccountsList(it)
                    }
                }
            }

            override fun onAccountsError(response: ErrorResponse) {
                Logger.appLogger.log("Failed External Accounts response")
                AccountHelper.setFeatureFlag(false)
                presenter.showError(response)
            }
        }

    /**
     * Clearing caches before refreshAccounts makes the command more likely to miss the cache and
     * fetch again, rather than show stale session data.
     */
    override fun onFavoritesUpdated() {
        AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_ACCOUNT_FAVORITES_TAP_FAVORITE)
        Utils.resetAccountCaches()
        refreshAccounts()
        Logger.appLogger.log("Received Accounts Favorite Success response")
    }

    /**
     * Refreshes internal accounts only, with progress shown; external accounts are not fetched
     * here.
     */
    override fun reloadAccounts() {
        presenter.dismiss()
        refresh()
    }

    /**
     * Re-fetches external accounts in retry mode, without touching internal accounts.
     */
    override fun onRetry() {
        AccountHelper.setTransfersFlag(false)
        fetchAccounts(true)
    }

    override fun updateFavorite(iconTitleIconModel: IconTitleIconModel) {
        this.selectedFavorite = iconTitleIconModel
        // With no actionId nothing is sent, though selectedFavorite is still replaced.
        iconTitleIconModel.actionId?.let {
            val logUpdate = "marking %s Account Favorite"
            val accountPreferencesUpdateFavoritesRequest =
                AccountPreferencesUpdateFavoritesRequestBody(
                    accountPreferences =
                        listOf(
                            AccountPreferencesUpdateFavoritesRequestBody.FavoritesUpdate(
                                it,
                                iconTitleIconModel.isRightIconSelected,
                            ),
                        ),
                )
            Logger.appLogger.log(logUpdate, accountPreferencesUpdateFavoritesRequest.accountPreferences.first()?.id)
            presenter.dismiss()
            UpdateFavoritesCommand(
                context,
                accountPreferencesUpdateFavoritesRequest,
                this,
            ).execute()
        }
    }

    override fun refreshAccounts() {
        refresh()
        // External accounts load only when the feature is enabled and neither flag has been set by
        // an earlier external response.
        if (FeatureFlags.isExternalAccountsEnabled() &&
            !AccountHelper.getAccountsFlag() &&
            !AccountHelper.getTransfersFlag()
        ) {
            fetchAccounts(AccountHelper.shouldExternalAccountsReload())
        }
    }

    /**
     * Unlike the internal command, this one passes false for both cache arguments and for the
     * fifth argument.
     */
    private fun createExternalCommand(): GetVisibleAccountsCommand =
        GetVisibleAccountsCommand(
            context,
            "true",
            false,
            false,
            false,
            externalListener,
        )

    /**
     * Returns the first index whose preferenceId equals the selected actionId; for ids [a, b, c]
     * with b selected it returns 1, and a null list or no match gives -1.
     */
    private fun indexOfPreference(internalAccountsList: List<AccountsResponseModel.AccountFeatureCardModel>?): Int {
        internalAccountsList?.forEachIndexed { index, internalAccounts ->
            if (internalAccounts.preferenceId == selectedFavorite?.actionId) return index
        }
        return -1
    }

    private fun createInternalCommand(
        crossUserAccounts: String = "true",
        isNoCacheEnabled: Boolean = AccountHelper.getAccountDetailsContainer()?.isNoCacheEnabled ?: false,
        refreshCache: Boolean = true,
    ): GetVisibleAccountsCommand =
        GetVisibleAccountsCommand(
            context,
            crossUserAccounts,
            refreshCache,
            isNoCacheEnabled,
            true,
            internalListener,
        )

    /**
     * Default arguments are evaluated per call, so each refresh builds a new internal command.
     */
    private fun refresh(
        internalAccountsCommand: GetVisibleAccountsCommand = createInternalCommand(),
        shouldShowProgress: Boolean = true,
    ) {
        executeOrShow(
            internalAccountsCommand,
            shouldShowProgress,
        )
    }

    private fun fetchAccounts(isRetry: Boolean) {
        presenter.setRetryMode(isRetry)
        createExternalCommand().execute()
    }

    private fun executeOrShow(
        internalAccountsCommand: GetVisibleAccountsCommand,
        shouldShowProgress: Boolean,
    ) {
        // On a miss the result arrives later through internalListener; otherwise session data is
        // shown at once, without updating accountsResponse or calling hideContent.
        if (internalAccountsCommand.isCacheMiss()) {
            if (shouldShowProgress) {
                presenter.onAttached()
            }
            internalAccountsCommand.execute()
        } else {
            val session = SessionState.getInstance().accountsResponse
            presenter.showFavorites(session)
        }
    }

    /**
     * Restores the last internal response, showing the internal section only when both lists are
     * non-empty.
     */
    override fun onFavoritesUpdateError(response: ErrorResponse) {
        Logger.appLogger.log("Failed Accounts Favorite response")
        accountsResponse?.let {
            presenter.showAccountsUpdate(it)
            presenter.setInternalSectionVisible(
                it.favorites.isNotEmpty() && it.otherAccounts.isNotEmpty(),
            )
            presenter.hideContent()

            // Favorites are searched first, and a match there ends the method.
            val favoritesIndex = indexOfPreference(it.favorites)
            if (favoritesIndex != -1) {
                presenter.selectItem(favoritesIndex)
                return
            }

            val otherIndex = indexOfPreference(it.otherAccounts)
            if (otherIndex != -1) {
                // With no favorites the item is selected; otherwise it is removed from the list.
                // For example, empty favorites, others [x, y] and y selected gives selectItem(1).
                if (it.favorites.isEmpty()) {
                    presenter.selectItem(otherIndex)
                } else {
                    presenter.removeItem(otherIndex)
                }
            }
        }
    }
}
