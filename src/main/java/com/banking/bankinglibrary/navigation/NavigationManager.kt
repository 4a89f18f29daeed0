/*
 * Turns the configured Navigation (items, widgets and tab-bar ids) into lookup caches and opens
 * the screen or action behind a chosen item. Each cache exists twice, once for business (BMA) mode
 * and once for standard mode, and SessionState.isBusinessMode picks the set on every call.
 * getTabBarItems fills the set for the current mode the first time its tab list is empty: enabled
 * items first, then widgets, then the tab list, then a flattened map of tabs with their page and
 * menu-group children. getItemById, resolveItems, getPageChildItems and findItemById read those
 * maps, so they find nothing until getTabBarItems has run in the same mode. navigateTo maps an
 * item to a StaticNavigationItem and then either builds an Intent that is started at the end, or
 * does its own work and builds none.
 */
package com.banking.bankinglibrary.navigation

import app.analytics.AnalyticsTracker
import app.navigation.SsoLauncher
import app.push2.PulsateSetup
import app.session.SessionState
import androidx.core.content.ContextCompat
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.ApprovalsActivity
import com.banking.bankinglibrary.activities.BillPayActivity
import com.banking.bankinglibrary.activities.FiservZelleActivity
import com.banking.bankinglibrary.activities.GliaController
import com.banking.bankinglibrary.activities.JackHenryZelleActivity
import com.banking.bankinglibrary.activities.LandingPageActivity
import com.banking.bankinglibrary.activities.LocationActivity
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.PelnoViaActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.activities.P2PActivity
import com.banking.bankinglibrary.activities.PRListActivity
import com.banking.bankinglibrary.activities.RDCCheckDepositActivity
import com.banking.bankinglibrary.activities.RDCGetStartedActivity
import com.banking.bankinglibrary.activities.RDCNoCameraActivity
import com.banking.bankinglibrary.activities.ReceiptsActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.activities.TransferActivity
import com.banking.bankinglibrary.activities.UserAccessActivity
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.events.DeeplinkDialogEvent
import com.banking.bankinglibrary.model.JSON.navigation.Navigation
import com.banking.bankinglibrary.model.JSON.navigation.item.AppLinkItem
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.item.PageItem
import com.banking.bankinglibrary.model.JSON.navigation.item.PublicItem
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem
import com.banking.bankinglibrary.model.JSON.navigation.item.SectionItem
import com.banking.bankinglibrary.model.JSON.navigation.widget.NavigationListWidget
import com.banking.bankinglibrary.model.JSON.navigation.widget.QuickActionBarWidget
import com.banking.bankinglibrary.model.JSON.navigation.widget.Widget
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import com.banking.bankinglibrary.pushcampaign.ui.DeepLinkActivity
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration
import com.banking.bankinglibrary.utils.AccountsLauncher
import com.banking.bankinglibrary.utils.PermissionUtils
import com.banking.bankinglibrary.utils.PlatformUtils
import config.ConfigProvider
import logging.Logger as AppLogger
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Builds and caches the navigation items and widgets and launches the screen of a navigation item.
 */
object NavigationManager {
    /**
     * Standard-mode items that passed filterEnabledItems, keyed by item id; entries are added or
     * overwritten but only removed by clearAll.
     */
    private var itemsById: LinkedHashMap<String, Item> = LinkedHashMap()
    /**
     * Business-mode counterpart of itemsById, emptied by clearCaches and clearAll.
     */
    private var bmaItemsById: LinkedHashMap<String, Item> = LinkedHashMap()
    /**
     * Business-mode tab-bar items plus their page and menu-group children, keyed by item id;
     * getTabBarItems replaces the whole map rather than clearing it.
     */
    private var bmaFlatItemsById: LinkedHashMap<String, Item> = LinkedHashMap()
    /**
     * Standard-mode flattened tab-bar map, searched by findItemById for ids other than messages
     * and settings.
     */
    private var flatItemsById: LinkedHashMap<String, Item> = LinkedHashMap()
    /**
     * Business-mode cache of page children keyed by page id; a null page is stored under the null
     * key.
     */
    private var bmaPageItems: LinkedHashMap<String?, ArrayList<Item>> = LinkedHashMap()
    private var pageItems: LinkedHashMap<String?, ArrayList<Item>> = LinkedHashMap()
    /**
     * Every StaticNavigationItem keyed by its exact id, filled once in init; navigateTo uses it to
     * turn a destination into the case it handles.
     */
    private val staticItemsById = hashMapOf<String, StaticNavigationItem>()

    /**
     * Business-mode tab-bar items in configured order; an empty list is what makes getTabBarItems
     * rebuild the business caches.
     */
    private var bmaTabBarItems: ArrayList<Item> = ArrayList()
    private var tabBarItems: ArrayList<Item> = ArrayList()
    /**
     * Standard-mode widgets keyed by widget id, read by getPageWidgets.
     */
    private var widgetsById: LinkedHashMap<String, Widget> = LinkedHashMap()
    private var bmaWidgetsById: LinkedHashMap<String, Widget> = LinkedHashMap()

    // Standard, non-BMA static items keyed by their lower-case id.
    private val standardDeeplinkNavigationItems: Map<String, StaticNavigationItem> by lazy {
        // Entries whose enum name contains "BMA" are dropped, and Locale.ROOT keeps the
        // lower-casing independent of the device language; if two ids collide after lower-casing,
        // the later enum entry wins.
        StaticNavigationItem
            .values()
            .asSequence()
            .filter { it.type == Item.Type.STANDARD && !it.name.contains("BMA") }
            .associateBy({ it.id.lowercase(Locale.ROOT) }, { it })
    }

    init {
        // If two entries share an id, the later one in enum order overwrites the earlier.
        for (item in StaticNavigationItem.values()) {
            staticItemsById[item.id] = item
        }
    }

    /**
     * Clears only the business-mode caches; the standard-mode ones stay until clearAll. The next
     * getTabBarItems call in business mode finds bmaTabBarItems empty and rebuilds from the
     * configuration.
     */
    fun clearCaches() {
        bmaItemsById.clear()
        bmaFlatItemsById.clear()
        bmaPageItems.clear()
        bmaTabBarItems.clear()
        bmaWidgetsById.clear()
    }

    /** Drops the standard caches as well, so a new session's menu is built from its own configuration. */
    fun clearAll() {
        clearCaches()
        itemsById.clear()
        flatItemsById.clear()
        pageItems.clear()
        tabBarItems.clear()
        widgetsById.clear()
    }

    /**
     * Collects the item ids of the page's NAVIGATION_LIST and QUICK_ACTION_BAR widgets in widget
     * order, resolves them in the current mode and places each MENU_GROUP's children right after
     * it, one level deep. For example, widgets list(a, g) and bar(b), where g is a group of x and
     * y, give [a, g, x, y, b]. Ids missing from the item map are dropped, and a page with no
     * widget ids yields an empty list.
     */
    private fun collectPageItems(item: PageItem?): ArrayList<Item> {
        val result = ArrayList<Item>()
        getPageWidgets(item)?.also { widgets ->
            val ids = ArrayList<String>()
            for (widget in widgets) {
                when (widget.type) {
                    // Widget types are compared as their string value, so a widget of any other
                    // type adds no ids.
                    Widget.Type.NAVIGATION_LIST.value -> ids += (widget as NavigationListWidget).itemIds
                    Widget.Type.QUICK_ACTION_BAR.value -> ids += (widget as QuickActionBarWidget).itemIds
                    else -> {}
                }
            }
            for (it in resolveItems(ids)) {
                result += it
                if (it.type == Item.Type.MENU_GROUP) {
                    result.addAll(resolveItems((it as SectionItem).itemIds))
                }
            }
        }
        return result
    }

    /**
     * Clears the output list, then appends the item for each id in order. Unknown ids are skipped,
     * a repeated id adds its item twice, and a null map leaves the list empty.
     */
    private fun fillItemsByIds(
        itemIds: List<String>,
        flatItemsIn: LinkedHashMap<String, Item>?,
        flatItemsOut: ArrayList<Item>,
    ) {
        flatItemsOut.clear()
        for (id in itemIds) {
            flatItemsIn?.get(id)?.let(flatItemsOut::add)
        }
    }

    /**
     * Copies items into the given map by id, leaving out STANDARD items whose feature flag is off.
     * Items of other types, and STANDARD items with a feature id not listed here, are always kept.
     * The map is never cleared here, so it can still hold entries from an earlier build.
     */
    private fun filterEnabledItems(
        unfilteredItems: List<Item>,
        flatItemsOut: LinkedHashMap<String, Item>?,
    ) {
        for (item in unfilteredItems) {
            val isItemEnabled: Boolean =
                when (item.type) {
                    Item.Type.STANDARD -> {
                        when (item.featureId) {
                            StaticNavigationItem.TRANSFERS.id -> Utils.isTransfersEnabled()
                            StaticNavigationItem.BILLPAY.id -> Utils.isBoolEnabled(R.bool.bill_pay_enabled)
                            // RDC needs the deposit flag, and on a tablet it also needs a camera.
                            // For example, a tablet without a camera leaves RDC out even with the
                            // flag on.
                            StaticNavigationItem.RDC.id -> Utils.isBoolEnabled(R.bool.deposit_enabled) &&
                                (!PlatformUtils.isTablet() || PlatformUtils.hasCamera())
                            StaticNavigationItem.P2P.id -> Utils.isP2PEnabled()
                            StaticNavigationItem.GLIA_CHAT.id -> Utils.isGliaEnabled()
                            StaticNavigationItem.GLIA_VOICE.id -> Utils.isGliaEnabled()
                            StaticNavigationItem.GLIA_VIDEO.id -> Utils.isGliaEnabled()
                            StaticNavigationItem.GLIA_NAV.id -> Utils.isGliaEnabled()
                            StaticNavigationItem.REWARDS.id -> Utils.isRewardsEnabled()
                            StaticNavigationItem.MOBILE_CASH.id -> Utils.isPelnoViaEnabled()
                            StaticNavigationItem.LOCATIONS.id -> Utils.isLocationsEnabled()
                            StaticNavigationItem.MARKETING_FEED.id -> Utils.isBoolEnabled(R.bool.marketing_notifications_enabled)
                            StaticNavigationItem.RECEIPTS.id -> Utils.isReceiptsEnabled()
                            StaticNavigationItem.JHAZELLE.id -> Utils.isBoolEnabled(R.bool.jack_henry_zelle_enabled)
                            StaticNavigationItem.FISERVZELLE.id -> Utils.isBoolEnabled(R.bool.fiserv_zelle_enabled)
                            StaticNavigationItem.ONDOT.id ->
                                run {
                                    // A missing resource counts as disabled
                                    val isLandaRoEnabled =
                                        try {
                                            Utils.isBoolEnabled(R.bool.card_hub_enabled)
                                        } catch (e: Exception) {
                                            false
                                        }
                                    // The card hub item is also left out on tablets.
                                    isLandaRoEnabled && !PlatformUtils.isTablet()
                                }
                            StaticNavigationItem.NYDIG.id -> Utils.isBoolEnabled(R.bool.nydig_enabled)
                            else -> true
                        }
                    }
                    else -> true
                }
            // Enabled items can have their badge counter changed before they are stored. These are
            // the shared Item objects, so the change shows wherever the item is referenced.
            if (isItemEnabled) {
                when (item.featureId) {
                    StaticNavigationItem.REWARDS.id -> {
                        if (Utils.isRewardsEnabled()) {
                            // the rewards offers' unseen count (the rewards screens' state) is left out with them
                            item.notificationCounter = 0
                        }
                    }
                    // The session keeps the approval count as text. For example, "3" gives a badge
                    // of 3, while null or non-numeric text such as "abc" gives 0.
                    StaticNavigationItem.BMA_APPROVAL.id ->
                        item.notificationCounter =
                            SessionState.getInstance().businessApprovalCount.approvalsTotalCount?.let {
                                it.toIntOrNull()
                            } ?: 0

                    else -> {}
                }
                // A later item with the same id replaces the earlier one but keeps the earlier
                // insertion position in the LinkedHashMap.
                flatItemsOut?.set(item.id, item)
            }
        }
    }

    /**
     * Adds each widget under its id; a repeated id keeps the last widget, and a null list adds
     * nothing.
     */
    private fun indexWidgets(
        widgets: List<Widget>?,
        widgetsOut: LinkedHashMap<String, Widget>?,
    ) {
        widgets?.forEach {
            widgetsOut?.set(it.id, it)
        }
    }

    /**
     * Matches the argument against feature ids, not item ids, ignoring case. The four messages and
     * settings ids are searched in the full enabled-item maps. Every other id is searched only in
     * the flattened tab-bar maps, so an item that is enabled but not reachable from the tab bar is
     * not found. In business mode the business map is tried first and the standard map is the
     * fallback.
     */
    fun findItemById(id: String): Item? {
        return if (id.equals(StaticNavigationItem.MESSAGES.id, true) ||
            id.equals(StaticNavigationItem.BMA_MESSAGES.id, true) ||
            id.equals(StaticNavigationItem.SETTINGS.id, true) ||
            id.equals(StaticNavigationItem.BMA_SETTINGS.id, true)
        ) {
            findItemPreferringBma(id)
        } else {
            (if (SessionState.getInstance().isBusinessMode) findItemByFeatureId(id, bmaFlatItemsById) else null)
                ?: findItemByFeatureId(id, flatItemsById)
        }
    }

    /**
     * The first non-empty result for each page, in each mode, is cached by the page's id and
     * returned for every later call for that page. An empty result is recomputed on each call.
     */
    fun getPageChildItems(item: PageItem?): ArrayList<Item> {
        // The page id is the cache key, so two pages with the same id share one cached list.
        return if (SessionState.getInstance().isBusinessMode) {
            if (bmaPageItems[item?.id].isNullOrEmpty()) {
                bmaPageItems[item?.id] = collectPageItems(item)
            }
            // getValue cannot miss here, because the key was just stored if it was absent or
            // empty.
            bmaPageItems.getValue(item?.id)
        } else {
            if (pageItems[item?.id].isNullOrEmpty()) {
                pageItems[item?.id] = collectPageItems(item)
            }
            pageItems.getValue(item?.id)
        }
    }

    /**
     * Returns the first item, in insertion order, whose featureId equals the argument ignoring
     * case; items with a null featureId never match.
     */
    private fun findItemByFeatureId(
        featureId: String,
        flatItems: LinkedHashMap<String, Item>?,
    ): Item? = flatItems?.values?.find { it.featureId.equals(featureId, true) }

    /**
     * Searches all enabled items rather than only the tab-bar tree, trying the business map first
     * when the session is in business mode.
     */
    fun findItemPreferringBma(id: String): Item? =
        (if (SessionState.getInstance().isBusinessMode) findItemByFeatureId(id, bmaItemsById) else null)
            ?: findItemByFeatureId(id, itemsById)

    /**
     * An exact, case-sensitive lookup on item id in the current mode's enabled-item map, unlike
     * the case-insensitive featureId search used by findItemById.
     */
    fun getItemById(id: String): Item? =
        (if (SessionState.getInstance().isBusinessMode) bmaItemsById else itemsById).let { it ->
            try {
                it[id]
            } catch (e: Exception) {
                AppLogger.instance.log("Navigation Item Not found $id")
                null
            }
        }

    /**
     * Keeps the order of the ids and repeated ids, drops ids with no enabled item, and returns an
     * empty list for a null id list.
     */
    fun resolveItems(itemIds: List<String>?): ArrayList<Item> {
        val result = ArrayList<Item>()
        itemIds?.forEach {
            getItemById(it)?.also { item -> result += item }
        }
        return result
    }

    /**
     * Resolves the page's widgetIds in order against the current mode's widget index, dropping ids
     * that are not indexed. It returns null when the page or its widgetIds is null.
     */
    fun getPageWidgets(item: PageItem?): List<Widget>? {
        val widgets = if (SessionState.getInstance().isBusinessMode) bmaWidgetsById else widgetsById
        return if (widgets == null) {
            emptyList()
        } else {
            item?.widgetIds?.let {
                val result = ArrayList<Widget>()
                it.forEach { widgetId -> widgets[widgetId]?.also { i -> result += i } }
                result
            }
        }
    }

    /**
     * Returns the index of the first tab that matches the label by exact, case-sensitive
     * comparison. A leaf tab matches on its own label, and a PAGE or MENU_GROUP tab matches when
     * any of its children does; a page tab's own label is not compared. For example, with tabs
     * [Accounts, a page whose children include "Settings"], "Settings" gives 1. A null label or no
     * match gives -1.
     */
    fun indexOfTabLabel(label: String?): Int {
        if (label == null) return -1
        for ((index, item) in getTabBarItems().withIndex()) {
            when (item.type) {
                Item.Type.STANDARD,
                Item.Type.SSO,
                Item.Type.PUBLIC,
                Item.Type.APPLINK,
                Item.Type.CUSTOM,
                -> {
                    if (item.fetchLabel() == label) {
                        return index
                    }
                }
                Item.Type.PAGE -> {
                    val pageChildItems = getPageChildItems(item as PageItem)
                    if (pageChildItems.any { it.fetchLabel() == label }) {
                        return index
                    }
                }
                Item.Type.MENU_GROUP -> {
                    val sectionItems = resolveItems((item as SectionItem).itemIds)
                    if (sectionItems.any { it.fetchLabel() == label }) {
                        return index
                    }
                }
            }
        }
        return -1
    }

    /**
     * A rebuild only happens while the current mode's tab list is empty. If the configured tab ids
     * resolve to no enabled items, the rebuild therefore runs again on every call.
     */
    fun getTabBarItems(): ArrayList<Item> {
        val isBmaMode = SessionState.getInstance().isBusinessMode
        val result = if (isBmaMode) bmaTabBarItems else tabBarItems
        if (result.size <= 0) {
            if (SessionState.getInstance().isBusinessMode) {
                // Items must be in the map before fillItemsByIds runs, and widgets before
                // getPageChildItems runs further down, because both read these maps.
                filterEnabledItems(ConfigProvider.get(Navigation::class.java).getNavigationItemsList(), bmaItemsById)
            } else {
                filterEnabledItems(ConfigProvider.get(Navigation::class.java).getNavigationItemsList(), itemsById)
            }
            if (SessionState.getInstance().isBusinessMode) {
                indexWidgets(ConfigProvider.get(Navigation::class.java).getWidgetList(), bmaWidgetsById)
            } else {
                indexWidgets(ConfigProvider.get(Navigation::class.java).getWidgetList(), widgetsById)
            }
            if (SessionState.getInstance().isBusinessMode) {
                fillItemsByIds(
                    ConfigProvider.get(Navigation::class.java).getTabBarItemIdList(),
                    bmaItemsById,
                    bmaTabBarItems,
                )
            } else {
                fillItemsByIds(
                    ConfigProvider.get(Navigation::class.java).getTabBarItemIdList(),
                    itemsById,
                    tabBarItems,
                )
            }

            // Flattens the tabs one level deep: each tab is followed by its page children (which
            // also fills the page cache) or its menu-group children.
            val flatTabBarItems: ArrayList<Item> = ArrayList()
            val isBmaFlatItems = SessionState.getInstance().isBusinessMode
            for (item in if (isBmaFlatItems) bmaTabBarItems else tabBarItems) {
                when (item.type) {
                    Item.Type.STANDARD,
                    Item.Type.SSO,
                    Item.Type.PUBLIC,
                    Item.Type.APPLINK,
                    Item.Type.CUSTOM,
                    -> {
                        flatTabBarItems += item
                    }
                    Item.Type.PAGE -> {
                        flatTabBarItems += item
                        flatTabBarItems.addAll((getPageChildItems(item as PageItem)))
                    }
                    Item.Type.MENU_GROUP -> {
                        flatTabBarItems += item
                        flatTabBarItems.addAll(resolveItems((item as SectionItem).itemIds))
                    }
                }
            }
            // If an id repeats in the flattened list, the map keeps one entry holding the last
            // item with that id.
            val flatItemsMap: LinkedHashMap<String, Item> =
                flatTabBarItems.associateTo(LinkedHashMap()) { it.id to it }
            if (isBmaFlatItems) bmaFlatItemsById = flatItemsMap else flatItemsById = flatItemsMap
            return if (isBmaMode) bmaTabBarItems else tabBarItems
        }
        return result
    }

    fun navigateTo(
        activity: IFSActivityController,
        destination: Item?,
    ) {
        // Holds the app services used for the destinations that are opened without an Intent of
        // their own.
        val bmaFeatures = activity.appServices

        if (destination == null) {
            return
        }

        // STANDARD and PAGE items are matched through their featureId. Every other item is matched
        // through its type's value string, so all items of one such type share the same handling.
        // An item with no match gets no intent and nothing happens.
        val staticItem =
            when {
                destination.type == Item.Type.STANDARD || destination.type == Item.Type.PAGE ->
                    staticItemsById[destination.featureId]
                else -> staticItemsById[destination.type.value]
            }

        // Remember the feature id of the item being opened.
        destination.featureId?.let { Utils.setCurrentRoute(it) }

        // Each branch either returns an Intent, which is started at the end with the shared extras
        // and flags, or does its own launching or dialog and returns null.
        val intent: Intent? =
            when (staticItem) {
                StaticNavigationItem.ACCOUNTS,
                StaticNavigationItem.BMA_ACCOUNTS,
                -> {
                    // Accounts is launched through AccountsLauncher rather than the shared start
                    // below. Its intent carries its own tab-bar flag, computed with the same
                    // contains check.
                    AccountsLauncher.launchAccounts(
                        bmaFeatures,
                        activity,
                        Intent(activity as Context, AccountDetailActivity::class.java)
                            .apply {
                                putExtra("ACCOUNTS_CLICKED", true)
                                putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", getTabBarItems().contains(destination))
                            },
                    )
                    null
                }

                StaticNavigationItem.BILLPAY, StaticNavigationItem.BMA_BILL_PAY -> {
                    // When the bill-pay shut-off switch is on, a sorry dialog is shown instead of
                    // the screen. A DeepLinkActivity also passes a DeeplinkDialogEvent to that
                    // dialog.
                    if (!ConfigProvider.get(BillPayConfiguration::class.java).isShutOffSwitch) {
                        Intent(activity as Context, BillPayActivity::class.java)
                    } else {
                        Utils.showConfirmationDialog(
                            activity,
                            Utils.getString(R.string.AlertTitle_Sorry),
                            Utils.getString(R.string.AlertMessage_BillNotPresent),
                            NavigationManager::class.java.name,
                            if (activity is DeepLinkActivity) {
                                DeeplinkDialogEvent()
                            } else {
                                null
                            },
                        )
                        null
                    }
                }
                StaticNavigationItem.TRANSFERS, StaticNavigationItem.BMA_TRANSFERS -> {
                    // When transfers are disabled, no intent is built and nothing opens. The request's
                    // transfer account (a link's or a home card's) is the form's To.
                    if (Utils.isTransfersEnabled()) Intent(activity as Context, TransferActivity::class.java).putExtra("pay button to Transfer", app.navigation.NavigationManager.getNavigationInfo()?.toTransferAccountId) else null
                }
                StaticNavigationItem.RDC, StaticNavigationItem.BMA_RDC -> {
                    // The new-UI flag is checked first; without it, the device's camera decides
                    // between the get-started and no-camera screens.
                    if (Utils.shouldShowNewAlvetecUi()) {
                        Intent(activity as Context, RDCCheckDepositActivity::class.java)
                    } else if (PlatformUtils.hasCamera()) {
                        Intent(activity as Context, RDCGetStartedActivity::class.java)
                    } else {
                        Intent(activity as Context, RDCNoCameraActivity::class.java)
                    }
                }
                StaticNavigationItem.MESSAGES, StaticNavigationItem.BMA_MESSAGES -> Intent(activity as Context, MessagesActivity::class.java)
                StaticNavigationItem.P2P -> Intent(activity as Context, P2PActivity::class.java)
                StaticNavigationItem.REWARDS -> Intent(activity as Context, PRListActivity::class.java)
                StaticNavigationItem.MOBILE_CASH -> Intent(activity as Context, PelnoViaActivity::class.java)
                StaticNavigationItem.SETTINGS, StaticNavigationItem.BMA_SETTINGS -> Intent(activity as Context, SettingsActivity::class.java)
                StaticNavigationItem.LOCATIONS -> {
                    // With the native-location flag on, the React page is opened with the item's
                    // feature id and label. Otherwise LocationActivity is started.
                    if (Utils.isNativeLocationEnabled()) {
                        bmaFeatures.navigateToReactPage(activity, destination.featureId.orEmpty(), destination.fetchLabel().orEmpty(), true)
                        null
                    } else {
                        Intent(activity as Context, LocationActivity::class.java)
                    }
                }
                StaticNavigationItem.SEARCH -> {
                    bmaFeatures.navigateToSearch(activity, destination.featureId.orEmpty(), true)
                    null
                }
                StaticNavigationItem.NPM -> {
                    bmaFeatures.navigateToReactPage(activity, destination.featureId.orEmpty(), destination.fetchLabel(), true)
                    null
                }
                StaticNavigationItem.MARKETING_FEED -> {
                    // requireManager is called before isActive is checked, so it runs even when
                    // the session turns out to be inactive.
                    val session = PulsateSetup.requireManager()
                    // An active marketing session opens its feed; otherwise only a DeepLinkActivity
                    // is finished.
                    if (session.isActive) {
                        session.attachContext(activity as Context)
                        session.pause()
                    } else if (activity is DeepLinkActivity) {
                        activity.finish()
                    }
                    null
                }
                StaticNavigationItem.RECEIPTS -> Intent(activity as Context, ReceiptsActivity::class.java)
                StaticNavigationItem.JHAZELLE -> Intent(activity as Context, JackHenryZelleActivity::class.java)
                StaticNavigationItem.FISERVZELLE -> Intent(activity as Context, FiservZelleActivity::class.java)
                // Each Glia destination creates a new GliaController and starts it in the matching
                // mode using this activity's fragment manager; the four branches differ only in
                // GliaType.
                StaticNavigationItem.GLIA_VOICE -> {
                    val t = GliaController()
                    t.startGlia(activity, GliaController.GliaType.VOICE, activity.supportFragmentManager)
                    null
                }

                StaticNavigationItem.GLIA_CHAT -> {
                    val t = GliaController()
                    t.startGlia(activity, GliaController.GliaType.CHAT, activity.supportFragmentManager)
                    null
                }

                StaticNavigationItem.GLIA_VIDEO -> {
                    val t = GliaController()
                    t.startGlia(activity, GliaController.GliaType.VIDEO, activity.supportFragmentManager)
                    null
                }
                StaticNavigationItem.GLIA_NAV -> {
                    val t = GliaController()
                    t.startGlia(activity, GliaController.GliaType.SCREENSHARE, activity.supportFragmentManager)
                    null
                }
                StaticNavigationItem.SSO -> {
                    openSsoLink(activity, destination)
                    null
                }

                StaticNavigationItem.PUBLIC,
                StaticNavigationItem.CUSTOM,
                -> {
                    // CUSTOM items go through the same path and are cast to PublicItem too. The
                    // URL's scheme then chooses the action; a URL without a scheme gives a null
                    // scheme, which matches neither test and ends in the ACTION_VIEW branch.
                    val item = destination as PublicItem
                    AnalyticsTracker.logPageTitleWithSuffix(IfsAppState.TRACK_PUBLIC_LINK, item.fetchLabel())
                    when {
                        Utils.parseUri(item.url).scheme.equals("tel", true) -> {
                            // Without telephony, a dialog shows the label as its title and the
                            // number (the part after "tel:") as its message.
                            if (!PlatformUtils.hasTelephony()) {
                                Utils.showConfirmationDialog(
                                    activity,
                                    item.fetchLabel(),
                                    Utils.parseUri(item.url).schemeSpecificPart,
                                    NavigationManager::class.java.name,
                                    if (activity is DeepLinkActivity) {
                                        DeeplinkDialogEvent()
                                    } else {
                                        null
                                    },
                                )
                            } else {
                                Utils.parseUri(item.url).schemeSpecificPart.also { phoneNumber ->
                                    if (!phoneNumber.isNullOrEmpty() && PlatformUtils.hasTelephony()) {
                                        // A CALL_PHONE request with request code 5 is made only
                                        // when no request is pending and the permission is not
                                        // granted; in every other case the number is dialed and
                                        // the call event is logged. An empty number does nothing.
                                        if (!PermissionUtils.requestingPermission &&
                                            ContextCompat.checkSelfPermission(
                                                activity as Context,
                                                "android.permission.CALL_PHONE",
                                            ) != PackageManager.PERMISSION_GRANTED
                                        ) {
                                            PermissionUtils.requestActivityPermission(
                                                activity,
                                                "android.permission.CALL_PHONE",
                                                5,
                                            )
                                        } else {
                                            Utils.callPhone(phoneNumber)
                                            AnalyticsTracker.logAppEvent(IfsAppEvent.CALL)
                                        }
                                    }
                                }
                            }
                            null
                        }
                        Utils.parseUri(item.url).scheme.equals("mailto", true) -> {
                            Utils.openMailComposer(item.url, activity)
                            null
                        }
                        else -> {
                            // Any other scheme becomes a generic view intent. If no app can handle
                            // it, the shared start below catches the exception and logs it.
                            Intent(Intent.ACTION_VIEW, Utils.parseUri(item.url))
                        }
                    }
                }
                StaticNavigationItem.APPLINK -> {
                    // An installed app is started here directly, so it gets neither the tab-bar
                    // extra nor the flags. Otherwise the store page URL is built from a string
                    // resource and the app id, and it goes through the shared start.
                    val packageManager = activity.packageManager
                    val item = destination as AppLinkItem
                    val intent = packageManager.getLaunchIntentForPackage(item.appId)
                    if (intent != null) {
                        AnalyticsTracker.logPageTitleWithSuffix(IfsAppState.TRACK_APP_CONNECT_LINK, item.fetchLabel())
                        activity.startActivity(intent)
                        null
                    } else {
                        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_APP_CONNECT_STORE_VIEW)
                        Intent(Intent.ACTION_VIEW).setData(
                            Uri.parse(
                                Utils.getFormattedString(R.string.google_play_store_external_app_link, item.appId),
                            ),
                        )
                    }
                }
                StaticNavigationItem.MENU_GROUP -> {
                    // Opens the landing page for this group by passing the item id, not its
                    // featureId.
                    Intent(activity as Context, LandingPageActivity::class.java).putExtra("MENU_GROUP", destination.id)
                }
                StaticNavigationItem.BMA_BB_PAYMENT,
                StaticNavigationItem.BMA_MANAGE_ACH_POSITIVE_PAY,
                StaticNavigationItem.BMA_MANAGE_CHECK_POSITIVE_PAY,
                StaticNavigationItem.BMA_DECISION_ACH_POSITIVE_PAY,
                -> {
                    val featureId = destination.featureId
                    val unifiedBaseURL = destination.featureId
                    val container =
                        SessionState.getInstance().getDataContainer(UserConfigurationDataContainer::class.java.name)
                            as UserConfigurationDataContainer
                    SsoLauncher.launchDeeplink(
                        activity,
                        featureId,
                        "https://${container.fiBaseUrl}app/m?appcode=$unifiedBaseURL",
                        destination.fetchLabel(),
                        false,
                    )
                    null
                }
                StaticNavigationItem.BMA_APPROVAL -> {
                    // Any stored count other than "0", null included, finishes the current
                    // activity first. The item badge and the session count are then reset to zero
                    // before ApprovalsActivity is started.
                    if (!SessionState.getInstance().businessApprovalCount.approvalsTotalCount.equals("0")) {
                        activity.finish()
                    }
                    destination.notificationCounter = 0
                    SessionState.getInstance().businessApprovalCount.approvalsTotalCount = "0"
                    Intent(activity as Context, ApprovalsActivity::class.java)
                }
                StaticNavigationItem.BMA_USER_ACCESS -> {
                    Intent(activity as Context, UserAccessActivity::class.java)
                }
                StaticNavigationItem.ONDOT -> {
                    // A missing resource counts as disabled
                    val isLandaRoEnabled =
                        try {
                            Utils.isBoolEnabled(R.bool.card_hub_enabled)
                        } catch (e: Exception) {
                            false
                        }
                    // The feature is opened only while its flag is on; here, unlike in
                    // filterEnabledItems, the device being a tablet is not checked.
                    if (isLandaRoEnabled) {
                        bmaFeatures.openLandaRo(activity)
                    }
                    null
                }
                StaticNavigationItem.NYDIG -> {
                    // The flag is checked again when the item is tapped, so turning it off after
                    // the menu was built stops this branch from opening anything.
                    if (Utils.isBoolEnabled(R.bool.nydig_enabled)) {
                        bmaFeatures.navigateToNydig(activity, false, true)
                    }
                    null
                }
                StaticNavigationItem.MORE -> Intent(activity as Context, MoreOptionsActivity::class.java)
                else -> null
            }
        // The tab-bar check calls getTabBarItems, so it may build the current mode's caches at
        // this point.
        if (intent != null) {
            try {
                if (getTabBarItems().contains(destination)) {
                    intent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", true)
                }
                // Only STANDARD destinations get these flags, which bring an existing instance of
                // the screen to the front instead of stacking a new one. Assigning flags replaces
                // any the intent already had.
                if (destination.type == Item.Type.STANDARD) {
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                }
                activity.startActivity(intent)
            } catch (e: Throwable) {
                // Any failure to start the screen, such as no app handling a view intent, is
                // logged with the item id and swallowed.
                AppLogger.instance.log("Start activity from navigation failed: " + "destination %s : %s ", destination.id, e.message)
            }
        }
    }

    fun openSsoLink(
        activity: IFSActivityController,
        destination: Item,
    ) {
        // The destination must be an SSOItem; any other item makes this cast throw a
        // ClassCastException.
        destination as SSOItem
        // The path must equal the resource path exactly, with case counted. For such a URL,
        // mobileRedirect=true is added as a query parameter, joined with "?" or "&" depending on
        // whether the URL already has a query.
        if (Utils.parseUri(destination.url).path.equals(Utils.getString(R.string.fmis_zelle_url_path), false)) {
            Utils
                .parseUri(destination.url)
                .toString()
                .let {
                    val sendMoneyUrl =
                        Uri
                            .parse(it)
                            .buildUpon()
                            .appendQueryParameter("mobileRedirect", "true")
                            .build()
                    SsoLauncher.launchDeeplink(activity, destination.featureId, sendMoneyUrl.toString(), destination.fetchLabel(), false)
                }
        } else {
            // Every other SSO URL is launched exactly as it was parsed, with the item's feature id
            // and label.
            SsoLauncher.launchDeeplink(activity, destination.featureId, Utils.parseUri(destination.url).toString(), destination.fetchLabel(), false)
        }
    }
}
