/*
 * Builds the home screen from two sources: a native accounts widget fed by the accounts view
 * model, and a React Native "Mobile" app started with props assembled from request headers and
 * session state. onCreate wires these in a fixed order: layout, React view, pull to refresh, then
 * AccountsLauncher and HomePageSetup, which fill the public presenter and state fields that the
 * observe methods and loads rely on. LiveData observers route each accounts and home-page update
 * to the widget or the toolbar. The React host follows this activity's resume, pause and destroy,
 * and React requests come back through the HomeNavigator methods at the end.
 */
package com.banking.home.controllers

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.accounts.AccountsLauncher
import app.aspects.AspectsInteractor
import app.accounts.AccountsViewModel
import app.accounts.ui.AccountsViewState
import app.accounts.ui.ActionUtilityModel
import app.accounts.ui.IconTitleIconModel
import app.accounts2.AccountsActions
import app.banking.dialogs.MultiButtonConfirmationDialogFragment
import app.headers.RequestHeaderProvider
import app.home.HomePageSetup
import app.home.HomePageViewModel
import app.home.ReactEventEmitter
import app.home3.HomePageContract
import app.home3.HomeNavigator
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.response.parsers.TinAccountsParser
import app.session.SessionState
import app.ui2.BankingFragment
import com.banking.IFSApplication
import com.banking.R
import com.banking.accounts.models.AccountCardModel
import com.banking.accounts.ui.AccountsWidget
import com.banking.accounts.ui.RNAccountsView
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.SSOBrowserActivity
import com.banking.bankinglibrary.aspects.AspectWebView
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.utils.AesCrypto
import com.banking.bankinglibrary.utils.PlatformUtils
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.GetVisibleAccountsCommand
import com.banking.core.commands.ResponseCache
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.AspectsResponseModel
import com.banking.core.models.response.ActionModel
import com.banking.core.models.response.ErrorResponse
import com.banking.home.ui.HomePageToolbar
import homeheader.HomepageHeaderModel
import home.HomePageState
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import logging.Logger
import org.greenrobot.eventbus.Subscribe
import com.facebook.react.ReactInstanceManager as ReactNativeManager

/**
 * The home screen: the accounts widget (the accounts view model's state, loaded by the accounts
 * controller; pull to refresh reloads it) above the React Native "Mobile" app's home feature, which
 * opens what it asks for through NativeRouterModule (this class is its HomeNavigator).
 */
class HomePageController : Hilt_HomePageController(), HomeNavigator {

    /**
     * Started once the React context is ready and unmounted in onDestroy.
     */
    private var reactView: RNAccountsView? = null
    /**
     * The application's React instance manager; it gets host resume, pause and destroy calls that
     * mirror this activity's lifecycle.
     */
    private var accountsProvider: ReactNativeManager? = null
    /**
     * Written by setRefreshPending and read back on the UI thread, so several pending requests
     * fold into one reload.
     */
    private var refreshPending = false
    private var accountsWidget: AccountsWidget? = null
    /**
     * While its spinner shows, the loading shimmer is held back; the spinner is hidden when
     * loading reports false.
     */
    private var swipeRefresh: SwipeRefreshLayout? = null

    /** Set by AccountsLauncher: loads, refreshes and marks favourites. */
    var accountPresenter: AccountsActions? = null

    /** Set by AccountsLauncher: the accounts state this screen shows. */
    var accountStateManager: AccountsViewModel? = null

    /** Set by HomePageSetup: loads the home page's configuration (its header). */
    var interactor: HomePageContract? = null

    /** Set by HomePageSetup: fetches the institution's aspects. */
    var aspectInteractor: AspectsInteractor? = null

    /** Set by HomePageSetup: the home page's state (header, errors) this screen shows. */
    var homePageStateManager: HomePageViewModel? = null

    private var homePageToolbar: HomePageToolbar? = null

    companion object {
        /** Held weakly; the most recently created home screen replaces the one before. */
        private var currentController: WeakReference<HomePageController>? = null

        /**
         * Returns null before any home screen was created, and its get() returns null once that
         * screen has been collected.
         */
        @JvmStatic
        fun instanceReference(): Reference<HomePageController>? = currentController
    }

    /** Posted by the exit dialog's "Yes" button. */
    class HomeExitEvent @JvmOverloads constructor(id: Int = 0) : DialogConfirmationEvent(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setAlternateContext(this)
        /**
         * Replaces any earlier screen in the weak reference that instanceReference hands out.
         */
        currentController = WeakReference(this)
        initAppServices()
        setupDynamicContent(R.layout.activity_home_page_rn, null)
        reactView = findViewById(R.id.home_rn_view)
        reactView?.setId(View.NO_ID)
        accountsProvider = (application as IFSApplication).reactNativeHost.reactInstanceManager
        /**
         * The app starts inside the callback, so buildReactProps reads headers and session when
         * the callback runs, not earlier.
         */
        accountsProvider?.whenReactContextReady {
            reactView?.startReactApplication(accountsProvider, "Mobile", buildReactProps())
        }
        accountsWidget = findViewById(R.id.home_accounts_widget)
        swipeRefresh = findViewById(R.id.home_swipe_refresh)
        /**
         * Pull to refresh drops the response cached under GetVisibleAccountsCommand's class name
         * before asking for a reload; the spinner stops when loading later reports false.
         */
        swipeRefresh?.setOnRefreshListener {
            ResponseCache.invalidate(GetVisibleAccountsCommand::class.java.name)
            accountPresenter?.reloadAccounts()
        }
        /**
         * attach must come before observeAccounts and the reload below, since both do nothing
         * while accountStateManager or accountPresenter is still null.
         */
        AccountsLauncher.attach(this)
        observeAccounts()
        accountPresenter?.reloadAccounts()
        homePageToolbar = findViewById(R.id.home_page_toolbar)
        /**
         * Likewise initialize fills interactor, aspectInteractor and homePageStateManager, which
         * observeHomePage and loadHomePage depend on.
         */
        HomePageSetup.initialize(this)
        observeHomePage()
        interactor?.loadHomePage()
    }

    /**
     * A header state draws the configured toolbar, an error falls back to the default toolbar with
     * the logout-only handler, and aspects are shown as they arrive. If homePageStateManager is
     * unset, none of this is observed.
     */
    private fun observeHomePage() {
        val state = homePageStateManager ?: return
        state.viewModelLiveData.observe(this) { showHeader(it) }
        state.errorLiveData.observe(this) { homePageToolbar?.setupDefaultToolbar(::onToolbarItemSelected) }
        state.aspectsLiveData.observe(this) { showAspects(it) }
        // The flag lives on the view model, so aspects are requested at most once per view model
        // instance.
        if (!state.isAspectsRequested) {
            state.isAspectsRequested = true
            aspectInteractor?.getAspects()
        }
    }

    /** Each of the institution's aspects runs in its own web view over the screen (the page's "JSBridge" reaches TokenApiBridge); the app's screens carry them on. */
    private fun showAspects(response: AspectsResponseModel?) {
        val content = findViewById<ViewGroup>(android.R.id.content)
        // With a null response or null aspect list the loop does not run; setupWebView gets the
        // content root before the view is added to it.
        response?.aspects?.forEach { model ->
            val view = AspectWebView(this)
            view.aspect = model
            view.mobileAspectId = model.id
            view.setupWebView(content)
            content.addView(view)
            BankingFragment.webViews.add(view)
        }
    }

    private fun showHeader(state: HomePageState?) {
        // A null state leaves the toolbar as it is.
        state ?: return
        homePageToolbar?.setupToolbar(HomepageHeaderModel(state.title, state.actions), ::onToolbarItemSelected)
    }

    private fun onToolbarItemSelected(action: ActionModel) {
        // Compares LOGOUT's enum name with mobileId ignoring case, so "logout" and "Logout" both
        // open the exit dialog. Any other action goes through openCard with no container id, which
        // navigates with an empty account id.
        if (HomePageToolbar.ToolbarItem.LOGOUT.name.equals(action.mobileId, ignoreCase = true)) {
            showExitDialog() // the header's logout icon (no menu item), as the default toolbar's
            return
        }
        openCard(ActionUtilityModel(action, null))
    }

    /**
     * Handler for the default toolbar: only LOGOUT does anything, other items are ignored.
     */
    private fun onToolbarItemSelected(item: HomePageToolbar.ToolbarItem) {
        if (item == HomePageToolbar.ToolbarItem.LOGOUT) {
            showExitDialog()
        }
    }

    /**
     * Each accounts LiveData gets one observer tied to this activity's lifecycle; if
     * accountStateManager is unset, no observer is added.
     */
    private fun observeAccounts() {
        val state = accountStateManager ?: return
        state.loadingLiveData.observe(this) { updateInternalAccountsLoading(it) }
        state.accountDetailsLiveData.observe(this) { showInternalAccounts(it) }
        state.accountsLiveData.observe(this) { showInternalAccountsMessage(it) }
        state.selectedAccountLiveData.observe(this) { showRegdd(it) }
        state.accountSummaryLiveData.observe(this) { showAccountsWidgetUtility(it) }
        state.failureLiveData.observe(this) { showInternalAccountsError(it) }
        state.externalAccountsLiveData.observe(this) { showExternalAccounts(it) }
        state.errorLiveData.observe(this) { showExternalAccountsError(it) }
        state.retryLiveData.observe(this) { accountsWidget?.setRetryState(it) }
        state.selectedIndexLiveData.observe(this) { accountsWidget?.notifyFavoriteItemChanged(it) }
        state.positionLiveData.observe(this) { accountsWidget?.notifyOtherItemChanged(it) }
    }

    /**
     * Null is ignored. True shows the shimmer only when the pull-to-refresh spinner is not already
     * showing, so a manual refresh shows one indicator; false stops the widget's loading and the
     * spinner together.
     */
    private fun updateInternalAccountsLoading(loading: Boolean?) {
        if (loading == true) {
            if (swipeRefresh?.isRefreshing != true) accountsWidget?.showLoadingShimmer()
        } else if (loading == false) {
            accountsWidget?.stopAccountsLoading()
            swipeRefresh?.isRefreshing = false
        }
    }

    private fun showInternalAccounts(state: AccountsViewState?) {
        // A null state hands null accounts to the widget, together with the card, link and
        // favourite handlers.
        accountsWidget?.setAccounts(state?.accountsResponse, ::onAccountCardSelected, ::onActionLinkSelected, ::onFavoriteIconSelected)
    }

    /**
     * Updates from accountsLiveData redraw the accounts and, when the state carries a message,
     * show it as well.
     */
    private fun showInternalAccountsMessage(state: AccountsViewState) {
        showInternalAccounts(state)
        state.message?.let { accountsWidget?.showAccountsMessage(true, it) }
    }

    /**
     * Shows the card only when the selected-account state carries one.
     */
    private fun showRegdd(state: AccountsViewState?) {
        state?.card?.let { accountsWidget?.showRegDDCard(it) }
    }

    private fun showAccountsWidgetUtility(state: AccountsViewState?) {
        state?.action?.let { accountsWidget?.showUtilityCard(it, ::onAccountWidgetUtilityCardSelected) }
    }

    private fun showInternalAccountsError(errorResponse: ErrorResponse?) {
        // A null error leaves the widget unchanged; internal failures pass true as the second
        // argument.
        errorResponse?.let { accountsWidget?.showErrorMessage(it, true) }
    }

    private fun showExternalAccounts(response: AccountsResponseModel) {
        // The grouping row gets the label and the external account count, e.g. three external
        // accounts give 3, before the accounts themselves are set.
        accountsWidget?.setupExternalAccountsGroupingRow(response.groupingExternalAcctsLabel, response.externalAccounts.size, true)
        accountsWidget?.setExternalAccounts(response, ::onAccountCardSelected, ::onActionLinkSelected, ::onFavoriteIconSelected)
    }

    private fun showExternalAccountsError(errorResponse: ErrorResponse?) {
        // Same call as for internal failures, with false as the second argument.
        errorResponse?.let { accountsWidget?.showErrorMessage(it, false) }
    }

    /** A tapped card opens its account's details (the accounts the last load kept in the session). */
    private fun onAccountCardSelected(card: AccountCardModel?) {
        // Cards without a feature-card id are ignored. The id is matched against acctIdentifier in
        // the session's account list; with no container or no match, nothing opens.
        val id = card?.accountFeatureCardModel?.id ?: return
        val container = SessionState.getInstance()
            .getDataContainer(AccountDetailsDataContainer::class.java.name) as? AccountDetailsDataContainer
        container?.list?.firstOrNull { it.acctIdentifier == id }?.let { openAccountDetails(it) }
    }

    /**
     * Public, and handed to the widget as its link handler; it goes straight to openCard.
     */
    fun onActionLinkSelected(model: ActionUtilityModel) {
        openCard(model)
    }

    private fun onFavoriteIconSelected(model: IconTitleIconModel) {
        // The presenter does the update; with no presenter the tap does nothing.
        accountPresenter?.updateFavorite(model)
    }

    private fun onAccountWidgetUtilityCardSelected(action: ActionModel) {
        openCard(ActionUtilityModel(action, null))
    }

    /**
     * Props for the React app: app "MBA", feature "homePage", display name, selected account guid,
     * tablet flag and an authInfo bundle. loginId is the refresh token decrypted with AesCrypto's
     * default key. The header getters run in one try block, so if one throws, that key and every
     * key after it are absent from authInfo, while the remaining props are still set.
     */
    private fun buildReactProps(): Bundle {
        val header = RequestHeaderProvider()
        val authInfo = Bundle()
        authInfo.putString("loginId", AesCrypto.decryptWithDefaultKey(header.getRefreshToken()))
        authInfo.putString("oauthVersion", "1.0")
        try {
            authInfo.putString("oauthConsumerKey", header.getConsumerKey())
            authInfo.putString("oauthConsumerSecret", header.getConsumerSecret())
            authInfo.putString("oauthAccessToken", header.getAccessToken())
            authInfo.putString("oauthAccessTokenSecret", header.getTokenSecret())
            authInfo.putString("institutionId", header.getFiid())
            authInfo.putString("fiId", header.getConvertedFiid())
            authInfo.putString("baseURL", header.getBaseUrl())
            authInfo.putString("apigeeURL", Utils.getBffApigeeUrl())
        } catch (e: Exception) {
        }
        authInfo.putBoolean("isDemoUser", Utils.overrideFlag)
        val bundle = Bundle()
        bundle.putString("app", "MBA")
        bundle.putString("feature", "homePage")
        bundle.putString("displayName", Utils.getCustomerDisplayName())
        bundle.putString("ficustomerId", SessionState.instance.selectedAccountGuid)
        // True exactly when PlatformUtils.isTablet() is true.
        bundle.putBoolean("isTablet", !isSinglePaneMode())
        bundle.putBundle("authInfo", authInfo)
        return bundle
    }

    override fun onResume() {
        super.onResume()
        // The React host hears of each resume first. Then each of the three flags found set in
        // Prefs is sent as an event of the same name, with currentReactContext passed as it is,
        // null if not ready.
        accountsProvider?.onHostResume(this)
        // Screens that changed accounts or the location leave a flag; the React side reloads then.
        for (event in listOf("refreshAccounts", "refreshGreenlightAccounts", "locationUpdated")) {
            if (Prefs.getBoolean(event)) {
                ReactEventEmitter().emitEventWithRefresh(accountsProvider?.currentReactContext, event)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        accountsProvider?.onHostPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // onHostDestroy runs before the React view is unmounted.
        accountsProvider?.onHostDestroy(this)
        reactView?.unmountReactApplication()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, where it is undone.
        Utils.getCacheInstance().register(this)
    }

    override fun onStop() {
        super.onStop()
        Utils.getCacheInstance().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back never finishes the activity directly: the key is consumed and the exit dialog asks
        // first; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** Asks before leaving; "Yes" logs out, and the logout worker ends the session on the server (as the unified summary's exit does). */
    fun showExitDialog() {
        // HomeExitEvent(1) is posted for Yes, and id 1 is what onDialogConfirmation checks; No
        // carries no event.
        MultiButtonConfirmationDialogFragment.newInstance(
            Utils.getResourceString(R.string.AlertTitle_Confirmation),
            Utils.getResourceString(R.string.Exit_confirmation_temp),
            Utils.getResourceString(R.string.AlertButton_Yes),
            HomeExitEvent(1),
            Utils.getResourceString(R.string.AlertButton_No),
            null
        ).show(supportFragmentManager, HomePageController::class.java.name)
    }

    /**
     * greenrobot EventBus calls this for a posted HomeExitEvent while this object is registered
     * with that bus. Only id 1 schedules the worker named "home-logout-worker" and then logs out,
     * so an event built with the default id 0 does nothing.
     */
    @Subscribe
    fun onDialogConfirmation(event: HomeExitEvent?) {
        if (event?.eventId == 1) {
            scheduleLogoutWorker("home-logout-worker")
            logout()
        }
    }

    /** The business locations (TINs) the user may act for, as the React side sends them. */
    @Throws(IOException::class)
    fun loadEntitledLocations(entitledLocations: String) {
        // toByteArray encodes the text as UTF-8 before parsing; an IOException from parsing
        // reaches the caller, and @Throws declares it for Java callers.
        SessionState.getInstance().setTinAccounts(TinAccountsParser().parseTinAccounts(entitledLocations.toByteArray()))
    }

    fun setLocationId(locationId: String) {
        // Selects the session's TIN account with this id.
        SessionState.getInstance().selectTinAccount(locationId)
    }

    /** Set when the React side has just sent new accounts (NativeRouterModule.updateAccountsCache). */
    fun setRefreshPending(pending: Boolean) {
        // Sets the flag on the calling thread, then checks it on the UI thread. Two calls with
        // true before the posted block runs give one reload, because the first block clears the
        // flag; a call with false before it runs cancels the reload.
        refreshPending = pending
        runOnUiThread {
            if (refreshPending) {
                refreshPending = false
                accountPresenter?.reloadAccounts()
            }
        }
    }

    /** Phones show one pane; on tablets the first account opens beside the list. */
    fun isSinglePaneMode(): Boolean = !PlatformUtils.isTablet()

    /** The React home draws its own promotions; this screen has no native one to hide. */
    fun hideAccountsPromotions() {
    }

    /** Greenlight's family screens come from its SDK, which this app does not carry. */
    fun startFamilyAuth(token: String?, familyUid: String?, childId: Int?) {
        // Only logs the family uid and child id; no screen opens.
        Logger.root.withTag("GreenlightSDK").log("Family auth for $familyUid / $childId not available")
    }

    /**
     * The account must be Parcelable or the cast throws ClassCastException; ACCOUNTS_CLICKED is
     * always true from here.
     */
    override fun openAccountDetails(account: Account) {
        val intent = Intent(this, AccountDetailActivity::class.java)
        intent.putExtra("ACCOUNTS_CLICKED", true)
        intent.putExtra("ACCOUNT_KEY", account as Parcelable)
        startActivity(intent)
    }

    override fun navigateToItem(targetItem: Item, accountId: String) {
        // The speed bump is asked for when NavigationManager reports one for the item; accountId
        // becomes the transfer account id, empty from openFeature and toolbar actions.
        NavigationManager.navigate(
            NavigationRequest.Builder(this)
                .setTargetItem(targetItem)
                .setShouldShowSpeedBump(NavigationManager.hasSpeedBump(targetItem))
                .setTransferAccountId(accountId)
                .build()
        )
    }

    /**
     * Opens inside the app in SSOBrowserActivity, marked as not launched from the toolbar.
     */
    override fun openUrl(url: String) {
        val intent = Intent(this, SSOBrowserActivity::class.java)
        intent.putExtra("KEY_SSO_REQUEST_URL", url)
        intent.putExtra("KEY_SSO_LAUNCHED_FROM_TOOLBAR", false)
        startActivity(intent)
    }

    override fun openExternalUrl(url: String) {
        // Hands the URL to whatever app handles ACTION_VIEW, outside this app.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun openFeature(featureId: String) {
        // An unknown feature id opens nothing.
        NavigationManager.findItemSafely(featureId)?.let { navigateToItem(it, "") }
    }

    /** A card's action or utility: a configured item by its mobile id, else by its feature id. */
    override fun openCard(cardModel: ActionUtilityModel) {
        // Without an action nothing happens. An action whose mobileId findAdditionalItemById does
        // not know falls back to its featureId; if that finds nothing either, nothing opens. The
        // container id, or an empty string, becomes the transfer account id.
        val action = cardModel.actionModel ?: return
        val item = action.mobileId?.let { NavigationManager.findAdditionalItemById(it) }
            ?: NavigationManager.findItemSafely(action.featureId)
            ?: return
        navigateToItem(item, cardModel.actionContainerIdentifier ?: "")
    }
}
