package com.banking.home.models

import app.accounts.ui.ActionUtilityModel
import accountmenu.NavigationItems
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.banking.R
import com.banking.bankinglibrary.activities.LandingPageActivity
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.activities.SSOBrowserActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.item.AppLinkItem
import com.banking.bankinglibrary.model.JSON.navigation.item.CustomItem
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.item.PublicItem
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem
import com.banking.bankinglibrary.model.JSON.navigation.item.StandardItem
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.AccountHelper
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.RequestHeaders
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.AccountsResponseModel.AccountFeatureCardModel
import com.banking.home.controllers.HomePageController
import com.banking.rn.SearchActivity
import com.banking.rnsplashpage.controllers.RnFirstTimeSplashPageController
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import com.banking.uas.controllers.UnifiedAccountSummaryController
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import app.home3.HomeNavigator
import java.io.IOException
import java.lang.ref.Reference
import java.util.stream.Collectors
import logging.Logger
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.session.SessionState
import splash.SplashPageContract

class NativeRouterModule constructor(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    private val SSO_PREFIX = "sso://"
    private val STD_LINK_PREFIX = "stdlink://"
    /**
     * Both tags are matched case-insensitively in dismissProgressDialog, and both lead to the same
     * UAS controller's loading dialog.
     */
    private val TAG_UAS = "uas"
    private val TAG_ACCOUNT = "account"
    /**
     * Set only by updateAccountsCache and null until then; getAccountFeatureCardModel reads it to
     * build its lookup list.
     */
    private var epoxyAccountsResponse: AccountsResponseModel? = null
    /**
     * Application context captured at construction; because it is not an Activity context, every
     * activity started from it here sets FLAG_ACTIVITY_NEW_TASK.
     */
    var context: Context = Utils.getApplicationContext()

    /**
     * The non-null cast means a missing container throws here instead of returning null.
     */
    private fun getAccountDetailContainer(): AccountDetailsDataContainer {
        return SessionState.getInstance()
            .getDataContainer(AccountDetailsDataContainer::class.java.name) as AccountDetailsDataContainer
    }

    /**
     * Resolved on every call, so it yields null once the reference is cleared; callers use ?. and
     * then simply do nothing.
     */
    fun getController() =
        HomePageController.instanceReference()?.get()

    fun getSplashPageRnController() = RnFirstTimeSplashPageController.getInstance()?.get()

    fun getUasController(): UnifiedAccountSummaryController? {
        val reference: Reference<UnifiedAccountSummaryController>? =
            UnifiedAccountSummaryController.currentController
        return reference?.get()
    }

    /**
     * The home page controller serves as the HomeNavigator for card, URL and account-detail
     * navigation.
     */
    private fun getRnInteractor(): HomeNavigator? {
        return getController()
    }

    private fun getSplashPageRnInteractor(): SplashPageContract? {
        return getSplashPageRnController()
    }

    /**
     * Keeps only accounts flagged isSummary, in the container's sortedList order; these are the
     * accounts looked up by acctIdentifier below.
     */
    private fun getAccountList(): List<Account> {
        return getAccountDetailContainer()?.let {
            it.sortedList.stream().filter { account -> account.isSummary }.collect(Collectors.toList())
        }
            ?: listOf()
    }

    /**
     * Favorites, then other accounts, then external accounts are merged; single throws if no card
     * has the id or if the same id appears twice, for example in both favorites and otherAccounts.
     */
    private fun getAccountFeatureCardModel(accountId: String): AccountFeatureCardModel {
        var list = ArrayList<AccountFeatureCardModel>()
        epoxyAccountsResponse?.favorites?.let { list.addAll(it) }
        epoxyAccountsResponse?.otherAccounts?.let { list.addAll(it) }
        epoxyAccountsResponse?.externalAccounts?.let { list.addAll(it) }
        return list.single { it.id == accountId }
    }


    @ReactMethod
    fun navigateToCallAction(featureId: String) {
        getRnInteractor()?.openFeature(featureId)
    }

    @ReactMethod
    @Throws(IOException::class)
    fun initialiseEntitledLocations(entitledLocations: String) {
        getController()?.loadEntitledLocations(entitledLocations)
    }

    @ReactMethod
    fun updateLocationId(locationId: String) {
        getController()?.setLocationId(locationId)
    }

    @ReactMethod
    fun navigateToNativeFeature(url: String, featureType: String, toTransferAccountId: String?) {
        // featureType plays no part in routing; only the URL prefix decides the route.
        openNativeFeatures(url, toTransferAccountId)
    }

    @ReactMethod
    fun showCounterForNotifications(promise: Promise) {
        // A refresh is requested before the count is read; any exception while reading rejects the
        // promise with the code "Badge count error".
        IFSActivityController.sendRefreshMessage()
        try {
            val badgeCount = IFSActivityController.getNotificationBadgeCount()
            promise?.resolve(badgeCount)
        }catch (e:java.lang.Exception){
            promise?.reject("Badge count error", "Failed to get badge count: ${e.message}")
        }

    }

    @ReactMethod
    fun navigateToPromotion(url: String) {
        // An empty transfer id is passed, so a URL that falls through to ACTION_VIEW carries an
        // empty "pay button to Transfer" extra.
        openNativeFeatures(url, "")
    }

    /**
     * The cache is replaced even when logged out, but it is pushed to accounts and navigation items
     * only while logged in; the refresh-pending flag is set once it is pushed. On tablets (not
     * single-pane) the first account is then opened.
     */
    @ReactMethod
    @Throws(IOException::class)
    fun updateAccountsCache(accountsResponse: String) {
        // A JSON literal null sets the cache to null, which skips the login-only push below.
        epoxyAccountsResponse = convertJsonToObj(accountsResponse)
        if (SessionState.getInstance().isLoggedIn()) {
            // A local copy lets the null check smart-cast; the logged-in push and the
            // refresh-pending flag both use this snapshot.
            val epoxyAccountsResponse = this.epoxyAccountsResponse
            if (epoxyAccountsResponse != null) {
                Utils.pushAccountsWithNotify(epoxyAccountsResponse)
                getController()?.setRefreshPending(true)
                NavigationItems.populateFavoriteItems(epoxyAccountsResponse)
                NavigationItems.populateUtilityItems(epoxyAccountsResponse)
            }
        }
        // Returns early when no home controller exists; with a controller in single-pane mode
        // nothing more happens.
        val singlePaneMode: Boolean = getController()?.isSinglePaneMode() ?: return
        if (!singlePaneMode) {
            displayFirstAccountForTablet(epoxyAccountsResponse)
        }
    }

    @Throws(IOException::class)
    private fun convertJsonToObj(jsonStr: String): AccountsResponseModel? {
        // A new Moshi instance with the reflection-based Kotlin adapter is built on every call.
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val jsonAdapter = moshi.adapter(AccountsResponseModel::class.java)
        return jsonAdapter.fromJson(jsonStr)
    }

    private fun displayFirstAccountForTablet(epoxyAccountsResponse: AccountsResponseModel?) {
        // The first favorite is chosen, falling back to the first other account; external accounts
        // are never chosen. For example, empty favorites and otherAccounts [A, B] open A.
        val favorites: AccountFeatureCardModel? =
            epoxyAccountsResponse?.favorites.let { if (it?.isNotEmpty() == true) it.firstOrNull() else null }

        var model = favorites

        if (model == null) {
            model =
                epoxyAccountsResponse?.otherAccounts.let { if (it?.isNotEmpty() == true) it.firstOrNull() else null }
        }

        if (model != null) {
            model.id?.let {
                // The card id is matched against acctIdentifier of summary accounts, so an id
                // absent from the session container opens nothing.
                navigateToAccountHistory(it)
            }
        }

    }

    private fun openNativeFeatures(
        url: String,
        toTransferAccountId: String?
    ) {

        val ssoLinkId = getSSOLinkId(url).trim()
        val stdLinkId = getStandardLinkId(url).trim()

        if (ssoLinkId.isNotEmpty()) {
            Logger.instance.info("Processing SSO Link available in request url: %s.", url)
            // Requires the current activity to be an IFSActivityController; any other activity, or
            // none, makes this cast throw.
            NavigationManager.instance.navigateToLink(
                getCurrentActivity() as IFSActivityController,
                ssoLinkId
            )
        } else if (stdLinkId.isNotEmpty()) {
            Logger.instance.info("Processing Standard Link available in request url: %s.", url)
            NavigationManager.instance.navigateToLink(
                getCurrentActivity() as IFSActivityController,
                stdLinkId
            )
        } else if (url.isNotEmpty()) {
            try {
                Logger.instance.info(
                    "Processing Public or Custom Link available in request url: %s.",
                    url
                )
                // Public and custom links are handed to whatever app handles the URI; a failure to
                // start, such as no handler, is only logged.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // The extra value may be null or empty, depending on the caller.
                intent.putExtra("pay button to Transfer", toTransferAccountId)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.instance.error(
                    "Processing failed Public or Custom Link available in request url: %s.",
                    url
                )
            }

        }

    }

    private fun getSSOLinkId(url: String): String {
        val baseUrlLength = SSO_PREFIX.length
        return if (url.isNotEmpty() && url.startsWith(SSO_PREFIX) && url.length > baseUrlLength) {
            url.substring(baseUrlLength)
        } else ""
    }
    private fun getStandardLinkId(url: String): String {
        val baseUrlLength = STD_LINK_PREFIX.length
        return if (url.isNotEmpty() && url.startsWith(STD_LINK_PREFIX) && url.length > baseUrlLength) {
            url.substring(baseUrlLength)
        } else ""
    }

    /**
     * React Native exposes the module to JavaScript under this name.
     */
    override fun getName(): String {
        return "NativeRouterModule"
    }

    @ReactMethod
    fun navigateToUtility(accountId: String, attributeData: String) {
        // The JSON is parsed once as the base Item just to read its type, then parsed again as the
        // concrete subclass; an unknown type yields null and nothing opens.
        val attribute =
            Gson().fromJson(attributeData, Item::class.java)
        val navigateTargetItem = getNavigateTargetItem(attribute.type.value, attributeData)
        if (navigateTargetItem != null) {
            getRnInteractor()?.navigateToItem(navigateTargetItem, accountId)
        }
    }

    @ReactMethod
    fun navigateToUtility(accountId: String) {
        // The first utility is used, or null when the list is empty or absent; the card id is
        // carried along with it.
        var accountFeatureCardModel = getAccountFeatureCardModel(accountId)
        var actionCard =
            ActionUtilityModel(
                accountFeatureCardModel.utilities?.let { it.firstOrNull() },
                accountFeatureCardModel.id
            );
        getRnInteractor()?.openCard(actionCard)
    }

    @ReactMethod
    fun navigateToAction(accountId: String) {
        // Same lookup as navigateToUtility(accountId), but it takes the first action instead of
        // the first utility.
        var accountFeatureCardModel = getAccountFeatureCardModel(accountId)
        var actionCard =
            ActionUtilityModel(
                accountFeatureCardModel.actions?.let { it.firstOrNull() },
                accountFeatureCardModel.id
            );
        getRnInteractor()?.openCard(actionCard)
    }

    private fun getNavigateTargetItem(type: String?, attributeData: String?): Item? {
        var item: Item? = null
        if (type != null) {
            // Each known type value maps to exactly one Item subclass parsed from the same JSON.
            item = when (type) {
                Item.Type.STANDARD.value -> {
                    Gson().fromJson(
                        attributeData,
                        StandardItem::class.java
                    )
                }
                Item.Type.PUBLIC.value -> {
                    Gson().fromJson(
                        attributeData,
                        PublicItem::class.java
                    )
                }
                Item.Type.SSO.value -> {
                    Gson().fromJson(
                        attributeData,
                        SSOItem::class.java
                    )
                }
                Item.Type.CUSTOM.value -> {
                    Gson().fromJson(
                        attributeData,
                        CustomItem::class.java
                    )
                }
                Item.Type.APPLINK.value -> {
                    Gson().fromJson(
                        attributeData,
                        AppLinkItem::class.java
                    )
                }
                else -> null
            }
        }
        return item
    }

    @ReactMethod
    fun navigateToFeature(id: String) {
        val navigationManager: NavigationManager = NavigationManager.instance
        // Nothing happens if the id is unknown or no SearchActivity instance exists. The request
        // uses that activity as controller, shows a speed bump when NavigationManager says the
        // item has one, and tags it with the current route.
        var targetItem = navigationManager.findItemSafely(id)
        if (targetItem != null) SearchActivity.instance?.let { controller ->
            navigationManager.navigate(
                NavigationRequest.Builder(controller)
                    .setTargetItem(targetItem)
                    .setShouldShowSpeedBump(navigationManager.hasSpeedBump(targetItem))
                    .setFeatureId(Utils.getCurrentRoute())
                    .build()
            )
        }
    }

    @ReactMethod
    fun navigateToAccountHistory(accountId: String) {
        val list = getAccountList()
            ?: return
        // singleOrNull yields null for zero matches and also for duplicate identifiers, so in both
        // cases no account details open.
        list.filter {
            it.acctIdentifier == accountId
        }.singleOrNull()?.let { getRnInteractor()?.openAccountDetails(it) }


    }

    @ReactMethod
    fun navigateToBrokerAcctHistory(
        tpvReference: String,
        accountId: String,
        tpvProductCode: String
    ) {
        val list = getAccountList()!!
        // single throws when no summary account, or more than one, has this identifier.
        val brokerAccount = list.single { it.acctIdentifier == accountId }
        val brokerUrl: String = AccountHelper.buildExternalBrokerUrl(brokerAccount)
        getRnInteractor()?.openExternalUrl(brokerUrl)
    }


    @ReactMethod
    fun navigateToAcctHistoryUsingURL(url: String) {
        getRnInteractor()?.openUrl(url)
    }

    @ReactMethod
    fun dismissModal() {
        // Both steps go through a fresh controller lookup, so each is skipped independently if the
        // controller is gone.
        getController()?.dismissLoadingDialog()
        getController()?.hideAccountsPromotions()
    }

    @ReactMethod
    fun displayModal() {
        getController()?.showLoadingDialog()
    }

    @ReactMethod
    fun navigateToSettings() {
        val context = context
        val intent = Intent(context, SettingsActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    @ReactMethod
    fun navigateToAccountPreference() {
        val context = context
        val intent = Intent(context, AccountPreferencesController::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    @ReactMethod
    fun navigateToGreenLight(token: String?, familyUid: String?, childId: String?) {
        // childId must be numeric if present; a non-numeric string throws NumberFormatException,
        // and null is passed through as null.
        getController()?.startFamilyAuth(token, familyUid, childId?.toInt())
    }

    @ReactMethod
    fun navigateToMessages() {
        val context: Context = context
        val intent = Intent(context, MessagesActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * As a blocking synchronous React method, this runs on the JavaScript thread and returns
     * before JavaScript continues.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun showLogoutDialog() {
        getController()?.showExitDialog()
    }

    @ReactMethod
    fun updateInteractedWithMOTD() {
        // Persists that the login message was interacted with; nothing here reads it back.
        Prefs.putBoolean("isInteractedWithLoginMessage", true)
    }

    @ReactMethod
    fun dismiss() {
        // The dismissal flag is stored before navigating, so it is recorded even when no splash
        // controller exists to reach login.
        Prefs.putBoolean("CUSTOM_LAUNCH_SCREEN_DISMISSED_BY_USER", true)
        getSplashPageRnInteractor()?.navigateToLogin()
    }

    @ReactMethod
    fun showLogoutPrompt() {
        getController()?.showExitDialog()
    }

    @ReactMethod
    fun setUASToggleStatus(uasToggleStatus: Boolean? = false) {
        // A null argument reaches setKeepSignedIn unchanged; the false default only applies to
        // Kotlin callers that omit it.
        SessionState.getInstance().setKeepSignedIn(uasToggleStatus)
    }


    @ReactMethod
    fun dismissProgressDialog(screenName: String? = "") {
        if (screenName != null && screenName.equals(TAG_UAS, true)) {
            val controller: UnifiedAccountSummaryController? = getUasController()
            controller?.hideLoadingDialog()
        }

        if (screenName != null && screenName.equals(TAG_ACCOUNT, true)) {
            val controller: UnifiedAccountSummaryController? = getUasController()
            controller?.hideLoadingDialog()
        }
    }

    @ReactMethod
    fun closeFeature() {
        // Without a current activity this returns; otherwise the activity must be an
        // IFSActivityController or the cast throws.
        val currentActivity = getCurrentActivity() ?: return
        val controller: IFSActivityController = currentActivity as IFSActivityController
        val navigationId: Int = controller.resolveSelectedNavId()
        // -1 marks that no navigation item is selected, in which case nothing opens.
        if (navigationId != -1) {
            val navigationManager: NavigationManager = NavigationManager.instance
            // The selected id is used as the lookup key into the navigation items, and the result
            // is cast to Item.
            val item = navigationManager.getNavigationItems()?.get(navigationId) as Item
            val itemType: Item.Type? = item.type
            var openIntent: Intent? = null
            when (itemType) {
                // STANDARD items route back to the accounts item through SearchActivity without an
                // intent; PAGE opens MoreOptionsActivity, MENU_GROUP opens LandingPageActivity
                // with the group id, and other types do nothing.
                Item.Type.STANDARD -> {
                    val accountItem: Item? =
                        navigationManager.findItemById(StaticNavigationItem.ACCOUNTS.id)
                    SearchActivity.instance
                        ?.let {
                            navigationManager.navigate(
                                NavigationRequest.Builder(it)
                                    .setTargetItem(accountItem)
                                    .setShouldShowSpeedBump(navigationManager.hasSpeedBump(accountItem))
                                    .setFeatureId(Utils.getCurrentRoute())
                                    .build()
                            )
                        }
                }
                Item.Type.PAGE -> openIntent = Intent(currentActivity, MoreOptionsActivity::class.java)
                Item.Type.MENU_GROUP -> {
                    openIntent = Intent(currentActivity, LandingPageActivity::class.java)
                    openIntent.putExtra("MENU_GROUP", item.id)
                }
                else -> {}
            }
            if (openIntent != null) {
                // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
                // one; it is started from the current activity, so NEW_TASK is not set.
                openIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                openIntent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", true)
                controller.startActivity(openIntent)
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isSavvyMoneyEnabledBuildTime(): Boolean {
        // Any failure reading the build-time resource is reported as false.
        return try {
            Utils.getBooleanResource(R.bool.savvymoney_enabled)
        } catch (e: java.lang.Exception) {
            false
        }
    }

    @ReactMethod
    fun openModernAccountPreferenceSSO() {
        val context = context
        val intent = Intent(context, SSOBrowserActivity::class.java)
        val accountPreferenceUrl: String =
            Utils.getModernAccountPreferences().modernAccountPreferencesURL
                .toString()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The title comes from a string resource, while the URL comes from the modern account
        // preferences settings.
        intent.putExtra(
            "KEY_SSO_WEBVIEW_TITLE",
            this.context.getString(R.string.account_preferences_label)
        )
        intent.putExtra("KEY_SSO_REQUEST_URL", accountPreferenceUrl)
        intent.putExtra("KEY_SSO_LAUNCHED_FROM_TOOLBAR", false)
        intent.putExtra("KEY_SSO_HIDE_TOOLBAR", true)
        val ssoHeaders: Map<String, String> =
            RequestHeaders.getSsoHeaders()
        // The extra needs a serializable map, so the headers must actually be a HashMap or this
        // cast throws.
        intent.putExtra("KEY_SSO_REQUEST_HEADER", ssoHeaders as HashMap<String, String>)
        context.startActivity(intent)
    }

    @ReactMethod
    fun openExternalLink(url: String) {
        Logger.instance.info("External Link Url : %s ", url)
        val context = context
        // Unlike openModernAccountPreferenceSSO, this shows the toolbar, uses a fixed title and
        // sends no SSO headers.
        val intent = Intent(context, SSOBrowserActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(
            "KEY_SSO_WEBVIEW_TITLE",
            "SavvyMoney"
        )
        intent.putExtra("KEY_SSO_REQUEST_URL", url)
        intent.putExtra("KEY_SSO_LAUNCHED_FROM_TOOLBAR", false)
        intent.putExtra("KEY_SSO_HIDE_TOOLBAR", false)
        context.startActivity(intent)
    }

}
