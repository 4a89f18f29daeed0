package com.banking.bankinglibrary.utils

import android.content.Context
import android.content.Intent
import app.banking.dialogs.SpeedBumpDialogFragment
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.navigation2.AppNavigator
import app.session.SessionState
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.item.StandardItem
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import logging.Logger

/**
 * Utility to launch Accounts page in Mobile Banking.
 */
object AccountsLauncher {

    // Class helper
    private val helper = AccountsLauncherHelper()

    /**
     * Checks if accounts page to be shown as home page..
     *
     * @return true if AccountsHome
     */
    @JvmStatic
    val isAccountsHome: Boolean
        get() = helper.isHomePageEnabled

    /**
     * Launch the Accounts screen.
     *
     * @param context  context
     * @param intent   intent contains extra info to start where target context pick from flow or
     * others.
     */
    @JvmStatic
    fun launchAccounts(router: AppNavigator, context: Context?, intent: Intent?) {
        // Delegates with every option at its default: speed bump allowed, not from the More menu,
        // current screen kept, no new task.
        helper.launchAccounts(router, context, intent)
    }

    /**
     * Launch the Accounts screen, optionally showing the speed bump.
     *
     * @param context           context
     * @param intent            intent contains extra info to start where target context pick from
     * flow or others.
     * @param shouldShowSpeedBump enables or disables Speed Bump dialog
     */
    @JvmStatic
    fun launchAccountsWithFlag(router: AppNavigator,
                               context: Context?,
                               intent: Intent?,
                               shouldShowSpeedBump: Boolean) {
        helper.launchAccountsWithFlag(router, context, intent, shouldShowSpeedBump)
    }

    /**
     * Launch the Accounts screen with speed bump and navigation options.
     *
     * @param context                  context
     * @param intent                   intent contains extra info to start where target context pick
     * from flow or others.
     * @param shouldShowSpeedBump        enables or disables Speed Bump dialog
     * @param isMoreMenu                 boolean suggest intent is from More menu
     * @param shouldFinishCurrentActivity boolean suggest to destroy the current screen or not
     */
    @JvmStatic
    fun launchAccountsWithOptions(router: AppNavigator,
                                  context: Context?,
                                  intent: Intent?,
                                  shouldShowSpeedBump: Boolean,
                                  isMoreMenu: Boolean,
                                  shouldFinishCurrentActivity: Boolean) {
        helper.launchAccountsWithOptions(router,
            context,
            intent,
            shouldShowSpeedBump,
            isMoreMenu,
            shouldFinishCurrentActivity)
    }

    /**
     * launch accounts with speed bump
     *
     * @param context                  context
     * @param intent                   intent contains extra info to start where target context pick
     * from flow or others.
     * @param shouldShowSpeedBump        enables or disables Speed Bump dialog
     * @param isMoreMenu                 boolean suggest intent is from More menu
     * @param shouldFinishCurrentActivity boolean suggest to destroy the current screen or not
     * @param flagActivityNewTask        true, accounts will launch with new Task
     */
    @JvmStatic
    fun launchAccountsWithSpeedBump(router: AppNavigator,
                                    context: Context?,
                                    intent: Intent?,
                                    shouldShowSpeedBump: Boolean,
                                    isMoreMenu: Boolean,
                                    shouldFinishCurrentActivity: Boolean,
                                    flagActivityNewTask: Boolean) {
        helper.launchAccountsWithSpeedBump(router,
            context,
            intent,
            shouldShowSpeedBump,
            isMoreMenu,
            shouldFinishCurrentActivity,
            flagActivityNewTask)
    }

    /**
     * Holds all launch logic. Each public overload becomes one call to
     * launchAccountsWithSpeedBump, with the options it does not take left at their defaults.
     */
    private class AccountsLauncherHelper {

        /**
         * Recomputed on every read, so the session's TIN flag at launch time picks the item.
         * Business sessions use "MyAccounts.Widget" and retail ones use "Accounts". Either lookup
         * may return null.
         */
        private val accountsNavigationItem: Item?
            get() = if (SessionState.getInstance().isTinEnabled()) {
                Logger.log("Launching Accounts for Business user. ")
                NavigationManager.findItemById("MyAccounts.Widget")
            } else {
                Logger.log("Launching Accounts for Retail user. ")
                NavigationManager.findItemById("Accounts")
            }

        /**
         * Checks if accounts page to be shown as home page..
         *
         * @return true if AccountsHome
         */
        val isHomePageEnabled: Boolean
            get() {
                // The returned list is not used. Only the call is kept ahead of the lookup in
                // isAccountsItemHomePage.
                NavigationManager.getNavigationItems()
                return isAccountsItemHomePage()
            }

        /**
         * Checks if the Accounts navigation item has the home page type.
         *
         * @return true if the Accounts item's page type is "HOME_PAGE"
         */
        fun isAccountsItemHomePage(): Boolean {
            // This always looks up the ACCOUNTS id, whatever the session type. The cast accepts
            // null but throws if the item found is not a StandardItem.
            val item = NavigationManager
                .findItemById(StaticNavigationItem.ACCOUNTS.id) as StandardItem?
            val infoMsg = "NavigationItem pageType %s."
            Logger.log(infoMsg, item?.pageType)
            if (item != null) {
                val pageType = item.pageType
                // A missing item or a null page type counts as not home page. The match against
                // "HOME_PAGE" is exact and case-sensitive.
                if (pageType != null) {
                    return pageType == "HOME_PAGE"
                }
            }
            return false
        }

        /**
         * Launch the Accounts screen.
         *
         * @param context  context
         * @param intent   intent contains extra info to start where target context pick from flow or
         * others.
         */
        fun launchAccounts(router: AppNavigator, context: Context?, intent: Intent?) {
            launchAccountsWithSpeedBump(router, context, intent)
        }

        /**
         * Launch the Accounts screen, optionally showing the speed bump.
         *
         * @param context           context
         * @param intent            intent contains extra info to start where target context pick from
         * flow or others.
         * @param shouldShowSpeedBump enables or disables Speed Bump dialog
         */
        fun launchAccountsWithFlag(router: AppNavigator,
                                   context: Context?,
                                   intent: Intent?,
                                   shouldShowSpeedBump: Boolean) {
            launchAccountsWithSpeedBump(router, context, intent, shouldShowSpeedBump)
        }

        /**
         * Launch the Accounts screen with speed bump and navigation options.
         *
         * @param context                  context
         * @param intent                   intent contains extra info to start where target context pick
         * from flow or others.
         * @param shouldShowSpeedBump        enables or disables Speed Bump dialog
         * @param isMoreMenu                 boolean suggest intent is from More menu
         * @param shouldFinishCurrentActivity boolean suggest to destroy the current screen or not
         */
        fun launchAccountsWithOptions(router: AppNavigator,
                                      context: Context?,
                                      intent: Intent?,
                                      shouldShowSpeedBump: Boolean,
                                      isMoreMenu: Boolean,
                                      shouldFinishCurrentActivity: Boolean) {
            launchAccountsWithSpeedBump(router,
                context,
                intent,
                shouldShowSpeedBump,
                isMoreMenu,
                shouldFinishCurrentActivity)
        }

        /**
         * launch accounts with speed bump
         *
         * @param context                  context
         * @param intent                   intent contains extra info to start where target context pick
         * from flow or others.
         * @param shouldShowSpeedBump        enables or disables Speed Bump dialog
         * @param isMoreMenu                 boolean suggest intent is from More menu
         * @param shouldFinishCurrentActivity boolean suggest to destroy the current screen or not
         * @param flagActivityNewTask        true, accounts will launch with new Task
         */
        @JvmOverloads
        fun launchAccountsWithSpeedBump(router: AppNavigator,
                                        context: Context?,
                                        intent: Intent?,
                                        shouldShowSpeedBump: Boolean = true,
                                        isMoreMenu: Boolean = false,
                                        shouldFinishCurrentActivity: Boolean = false,
                                        flagActivityNewTask: Boolean = false) {
            // A null context makes the launch a silent no-op, and the route is not updated either.
            if (context != null) {
                val accountsItem = accountsNavigationItem
                // The speed bump needs three things: a resolved item, a speed bump configured for
                // it, and the caller allowing it. When it is shown, nothing is launched and the
                // current route is not set here; the dialog gets a request built from these
                // options instead.
                if (accountsItem != null &&
                    NavigationManager.hasSpeedBump(accountsItem) &&
                    shouldShowSpeedBump) {
                    showSpeedBumpDialog(context,
                        accountsItem,
                        isMoreMenu,
                        shouldFinishCurrentActivity)
                    return
                }
                // Read once so the log label and the branch below agree. Each read of the property
                // also calls getNavigationItems again.
                val isHomePageEnabled = this.isHomePageEnabled
                val accountsTypeEpoxy = "Epoxy"
                val accountsTypeModernUi = "ModernUI"
                var accountsType = accountsTypeModernUi
                // The label only changes the log message. Epoxy and ModernUI both go through the
                // router.
                if (isHomePageEnabled) {
                    accountsType = accountsTypeEpoxy
                }

                // The legacy screen is used only when auto-enroll is off and Accounts is not the
                // home page. Every other combination goes to the router's home page.
                if (!Utils.isAutoEnrollEnabled() && !isHomePageEnabled) {
                    Logger.log("Launching Legacy Accounts. ")
                    launchLegacyAccounts(context, accountsItem, intent, flagActivityNewTask)
                } else {
                    Logger.log("Launching " + accountsType + " Accounts.")
                    router.navigateToHomePage(context, flagActivityNewTask)
                }
                // Runs after either launch branch. If no item was resolved, it passes null.
                Utils.setCurrentRoute(accountsItem?.featureId)
            }
        }

        /**
         * A caller-supplied intent takes priority over the resolved item. With neither, nothing is
         * started.
         */
        private fun launchLegacyAccounts(context: Context,
                                         accountsItem: Item?,
                                         intent: Intent?,
                                         flagActivityNewTask: Boolean) {
            if (intent != null) {
                Logger.log("Launching Legacy Accounts with intent.")
                startLegacyActivity(intent, context, flagActivityNewTask)
            } else {
                Logger.log("Launching Legacy Accounts without intent.")
                if (accountsItem != null) {
                    startLegacyActivity(createAccountDetailIntent(context, accountsItem),
                        context,
                        flagActivityNewTask)
                }
            }
        }

        private fun startLegacyActivity(intent: Intent?, context: Context, flagActivityNewTask: Boolean) {
            // With a new task, the existing task is cleared so this activity becomes its root.
            // Otherwise an instance already in the task is brought forward instead of being
            // stacked again.
            val flags = if (flagActivityNewTask) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            else Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            if (intent != null) {
                val message = "intent is available while Launching Legacy Accounts. "
                Logger.log(message)
                // This replaces any flags the caller had set on the intent rather than adding to
                // them.
                intent.flags = flags
                context.startActivity(intent)
            } else {
                val message = "intent is null while Launching Legacy Accounts. "
                Logger.log(message)
                // Fallback is a bare AccountDetailActivity intent without the extras from
                // createAccountDetailIntent.
                val accountDetailIntent = Intent(context, AccountDetailActivity::class.java)
                accountDetailIntent.flags = flags
                context.startActivity(accountDetailIntent)
            }
        }

        private fun createAccountDetailIntent(context: Context?, targetItem: Item): Intent {
            // The context must be an IFSActivityController; any other context throws
            // ClassCastException.
            val intentController = context as IFSActivityController
            val accountDetailIntent = Intent(intentController,
                AccountDetailActivity::class.java)
            accountDetailIntent.putExtra("ACCOUNTS_CLICKED", true)
            accountDetailIntent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM",
                NavigationManager.getNavigationItems().contains(targetItem))
            return accountDetailIntent
        }

        // Accounts speed bump
        private fun showSpeedBumpDialog(context: Context?,
                                        accountNavigationItem: Item,
                                        isMoreMenu: Boolean,
                                        shouldFinishCurrentActivity: Boolean) {
            if (context != null) {
                Logger.log("Showing speed bump before Launching Accounts.")
                // Same cast requirement as createAccountDetailIntent.
                val activityController = context as IFSActivityController
                // The request carries the More-menu and finish options plus the currently selected
                // bottom-nav id along with the target item.
                val request: NavigationRequest = NavigationRequest.Builder(activityController)
                    .setTargetItem(accountNavigationItem)
                    .setShouldShowSpeedBump(NavigationManager
                        .hasSpeedBump(accountNavigationItem))
                    .setMoreMenu(isMoreMenu)
                    .setShouldFinishCurrentActivity(shouldFinishCurrentActivity)
                    .setBottomNavId(activityController.getSelectedNavItemId())
                    .build()
                val dialogFragment = SpeedBumpDialogFragment.newInstance(request)
                // "speedBumpDialog" is the tag for this fragment in the activity's fragment
                // manager.
                dialogFragment.show(activityController.getSupportFragmentManager(),
                    "speedBumpDialog")
            }
        }

    }
}
