/*
 * Turns accounts data and errors into calls on an AccountsViewModel, acting as the AccountsView
 * implementation. Each AccountsResponseModel is wrapped in a fresh AccountsViewState, with
 * buildMessage deriving the banner and isVisibleAccount filtering favorites and other accounts.
 * The RegDD text and the first utility action go to the controller as separate view states after
 * the main one, through showRegDDText and showUtilityCard. Both of those are reached from
 * refreshWidgets, and showUtilityCard is also reached from the list paths. The controller must be
 * assigned before any callback runs, since every method forwards to it.
 */
package app.accounts3

import accountmenu.NavigationItems
import app.accounts.ui.AccountsViewState
import app.accounts.ui.MaskedCard
import app.session.SessionState
import com.banking.bankinglibrary.ui.AccountsMessageModel
import com.banking.bankinglibrary.ui.AccountsMessageModel.AccountsMessageType
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.AccountsResponseModel.AccountFeatureCardModel
import com.banking.core.models.response.ErrorResponse
import featureflags.FeatureFlags
import logging.Logger
import app.accounts.AccountsViewModel

class AccountsPresenter : AccountsView {
    /**
     * Set from outside after construction; calling any view method before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controller: AccountsViewModel

    override fun onAttached() {
        controller.showLoading()
    }

    override fun setInternalSectionVisible(shouldShowInternalSection: Boolean) {
        controller.showInternalSection(shouldShowInternalSection)
    }

    override fun setRetryMode(isRetry: Boolean) {
        controller.showRetry(isRetry)
    }

    /**
     * Maps to the controller's hideLoading, so the view-facing name and the controller call differ
     * here, as they also do for removeItem, dismiss and selectItem.
     */
    override fun hideContent() {
        controller.hideLoading()
    }

    override fun showAccounts(accountsResponseModel: AccountsResponseModel) {
        val accountsViewState = AccountsViewState()
        accountsViewState.message = buildMessage(accountsResponseModel)
        // buildMessage never returns null, so this block always runs; hasUtilities is true only
        // when the utilities list is non-null and has at least one entry.
        accountsViewState.message?.apply {
            hasUtilities = !accountsResponseModel.utilities.isNullOrEmpty()
        }
        accountsViewState.accountsResponse = accountsResponseModel
        controller.showAccountsList(accountsViewState)
        // The utility card goes out as a second controller call after the list, and only if the
        // feature flag and content checks in showUtilityCard pass.
        showUtilityCard(accountsResponseModel)
    }

    override fun showAccountsUpdate(accountsResponseModel: AccountsResponseModel) {
        controller.showExternalResponse(accountsResponseModel)
    }

    override fun showServiceError(errorResponse: ErrorResponse) {
        controller.showFailure(errorResponse)
    }

    fun refreshWidgets(accountsResponseModel: AccountsResponseModel) {
        // Navigation favorites and utility items are rebuilt only for a logged-in session; the
        // RegDD text and utility card below are pushed either way.
        if (SessionState.getInstance().isLoggedIn) {
            val navigationItemsBuilder = NavigationItems
            navigationItemsBuilder.populateFavoriteItems(accountsResponseModel)
            navigationItemsBuilder.populateUtilityItems(accountsResponseModel)
        }
        // Displaying the REG DD Text
        showRegDDText(accountsResponseModel)
        // Displaying the Utility Card Action Summary view
        showUtilityCard(accountsResponseModel)
    }

    override fun showFilteredAccounts(accountsResponseModel: AccountsResponseModel) {
        val accountsViewState = AccountsViewState()
        accountsViewState.message = buildMessage(accountsResponseModel)
        accountsViewState.message?.apply {
            hasUtilities = accountsResponseModel.utilities.isNotEmpty()
        }

        accountsViewState.accountsResponse = accountsResponseModel
        // This path does not call refreshWidgets, so no RegDD text is shown and no navigation
        // items are rebuilt.
        controller.showTransferAccounts(accountsViewState)

        showUtilityCard(accountsResponseModel)
    }

    override fun showFavorites(accountsResponseModel: AccountsResponseModel) {
        val accountsViewState = AccountsViewState()
        // The view state gets the filtered copy, while refreshWidgets below still receives the
        // original model with all accounts.
        accountsViewState.accountsResponse = filterVisibleAccounts(accountsResponseModel)
        controller.showAccountDetails(accountsViewState)
        refreshWidgets(accountsResponseModel)
    }

    override fun showAccountsList(accountsResponseModel: AccountsResponseModel) {
        // No AccountsViewState is built here; the raw model goes straight to the controller.
        controller.showExternalAccounts(accountsResponseModel)
        refreshWidgets(accountsResponseModel)
    }

    override fun removeItem(index: Int) {
        controller.showPosition(index)
    }

    override fun dismiss() {
        controller.showRefreshing()
    }

    override fun showError(errorResponse: ErrorResponse) {
        controller.showErrorDialog(errorResponse)
    }

    override fun selectItem(index: Int) {
        controller.selectTab(index)
    }

    fun filterVisibleAccounts(accountsResponseModel: AccountsResponseModel): AccountsResponseModel {
        // Filtering works on the copy, so the caller's favorites and otherAccounts properties are
        // not reassigned.
        val accountsResponseModelCopy = accountsResponseModel.copy()
        accountsResponseModelCopy.favorites =
            accountsResponseModelCopy.favorites.filter { this.isVisibleAccount(it) }
        accountsResponseModelCopy.otherAccounts =
            accountsResponseModelCopy.otherAccounts.filter { this.isVisibleAccount(it) }
        return accountsResponseModelCopy
    }

    fun buildMessage(accountsResponseModel: AccountsResponseModel): AccountsMessageModel {
        // A missing message gives a null type, which matches none of the three checks and falls
        // through to DEFAULT.
        val messageType = accountsResponseModel.message?.type
        val accountsMessageModel: AccountsMessageModel

        // Only the enum value differs between branches; for example, a type equal to
        // HIDDEN_ACCOUNTS.type yields a HIDDEN_ACCOUNTS model with the same localized label the
        // other branches would use.
        if (messageType == AccountsMessageType.NO_ACCOUNTS.type) {
            accountsMessageModel = AccountsMessageModel(
                AccountsMessageType.NO_ACCOUNTS,
                accountsResponseModel.message?.label?.let {
                    it.getStringForLocale(Utils.getSupportedLocale())
                },
                false
            )
        } else if (messageType == AccountsMessageType.HIDDEN_ACCOUNTS.type) {
            accountsMessageModel = AccountsMessageModel(
                AccountsMessageType.HIDDEN_ACCOUNTS,
                accountsResponseModel.message?.label?.let {
                    it.getStringForLocale(Utils.getSupportedLocale())
                },
                false
            )
        } else if (messageType == AccountsMessageType.ERROR.type) {
            accountsMessageModel = AccountsMessageModel(
                AccountsMessageType.ERROR,
                accountsResponseModel.message?.label?.let {
                    it.getStringForLocale(Utils.getSupportedLocale())
                },
                false
            )
        } else {
            accountsMessageModel = AccountsMessageModel(
                AccountsMessageType.DEFAULT,
                accountsResponseModel.message?.label?.let {
                    it.getStringForLocale(Utils.getSupportedLocale())
                },
                false
            )
        }

        return accountsMessageModel
    }

    // Visible when flagged for summary or transfer and not a cross-user account
    fun isVisibleAccount(account: AccountFeatureCardModel): Boolean {
        // A missing details or displayFlag counts as not flagged, so such an account fails the
        // first check.
        val isDisplayable = account.details?.displayFlag?.summary ?: false
        val isTransferAccount = account.details?.displayFlag?.transferTo ?: false
        if (!isDisplayable && !isTransferAccount) {
            return false
        }

        // A null category is rejected along with CROSS_USER_ACCOUNT; for example, summary=true
        // with category "CHECKING" returns true, but the same flags with category null return
        // false.
        if (account.details?.category != "CROSS_USER_ACCOUNT" && account.details?.category != null) {
            return true
        }

        return false
    }

    /**
     * Take the RegDDText from the accountsResponseModel and Display on the view
     */
    fun showRegDDText(accountsResponseModel: AccountsResponseModel) {
        Logger.log("showRegDDText is called to display the RegDDText")
        val accountsViewState = AccountsViewState()
        accountsViewState.accountsResponse = accountsResponseModel

        val regDDText = accountsResponseModel.regDDLabel?.getStringForLocale(
            Utils.getSupportedLocale()
        )

        // The second MaskedCard argument is true when there are no utilities.
        val maskedCard = MaskedCard(regDDText, accountsResponseModel.utilities.isNullOrEmpty())
        accountsViewState.card = maskedCard

        // A null label or one that resolves to "" only logs, and the built state is dropped.
        if (regDDText != null && regDDText.isNotEmpty()) {
            Logger.log("regDDText is not empty so displaying the RegDDText")
            controller.showSelectedAccount(accountsViewState)
        } else {
            Logger.log("regDDText is empty so NOT displaying the RegDDText")
        }
    }

    /**
     * Take the utilities from the accountsResponseModel and Display on the view
     */
    fun showUtilityCard(accountsResponseModel: AccountsResponseModel) {
        // When the flag is off, nothing is logged or sent.
        if (!FeatureFlags.isEnabled()) {
            return
        }
        Logger
            .log("showUtilityCardView is called to display the Accounts Widget Utility")
        val accountsViewState = AccountsViewState()
        accountsViewState.accountsResponse = accountsResponseModel
        val utilities = accountsResponseModel.utilities

        if (!utilities.isNullOrEmpty()) {
            // Only the first utility is considered, and any later entries are ignored.
            val action = accountsResponseModel.utilities.first()
            val actionSummary = action.label?.getStringForLocale(
                Utils.getSupportedLocale()
            )
            val actionURL = action.url

            accountsViewState.action = action

            // Either a non-empty URL or a non-empty localized label is enough; for example, url ""
            // with label null logs and shows nothing, while url null with label "Pay bills" shows
            // the summary.
            if ((!actionURL.isNullOrEmpty()) || (actionSummary != null && actionSummary.isNotEmpty())) {
                Logger
                    .log("Accounts Widget Utility is not empty so displaying the Accounts Widget Utility")
                controller.showAccountSummary(accountsViewState)
            } else {
                Logger
                    .log("Accounts Widget Utility is empty so NOT displaying the Accounts Widget Utility")
            }
        }
    }
}
