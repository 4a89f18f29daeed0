package app.navigation

import android.content.Intent
import android.net.Uri
import app.banking.dialogs.SpeedBumpDialogFragment
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.ApprovalsActivity
import com.banking.bankinglibrary.activities.BillPayActivity
import com.banking.bankinglibrary.activities.FiservZelleActivity
import com.banking.bankinglibrary.activities.GliaController
import com.banking.bankinglibrary.activities.JackHenryZelleActivity
import com.banking.bankinglibrary.activities.LandingPageActivity
import com.banking.bankinglibrary.activities.LocationActivity
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.activities.P2PActivity
import com.banking.bankinglibrary.activities.PelnoViaActivity
import com.banking.bankinglibrary.activities.RDCGetStartedActivity
import com.banking.bankinglibrary.activities.ReceiptsActivity
import com.banking.bankinglibrary.activities.SSOBrowserActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.activities.TransferActivity
import com.banking.bankinglibrary.activities.UserAccessActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.Navigation
import com.banking.bankinglibrary.model.JSON.navigation.item.AppLinkItem
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.item.PageItem
import com.banking.bankinglibrary.model.JSON.navigation.item.PublicItem
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem
import com.banking.bankinglibrary.model.JSON.navigation.item.SectionItem
import com.banking.bankinglibrary.model.JSON.navigation.item.StandardItem
import com.banking.bankinglibrary.model.JSON.navigation.widget.NavigationListWidget
import com.banking.bankinglibrary.model.JSON.navigation.widget.QuickActionBarWidget
import com.banking.bankinglibrary.model.JSON.navigation.widget.Widget
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.core.models.response.LabelModel
import config.ConfigLoader
import java.util.Locale

/**
 * The app's menu router: holds the configured navigation items (tab bar, pages, menu groups and
 * the items the account menu adds) and opens the screen of an item, behind its speed bump when it
 * has one.
 */
object NavigationManager {
    @JvmField
    val instance: NavigationManager = this

    /** The last request handed over; the controller that opens reads its target item from it. */
    private var navigationInfo: NavigationRequest? = null

    @JvmStatic
    fun getNavigationInfo(): NavigationRequest? = navigationInfo

    private val staticItemsById = StaticNavigationItem.values().associateBy { it.id }
    private var itemsById: LinkedHashMap<String, Item>? = null
    private var featureItems: Map<String, Item> = emptyMap()
    private var otherFeatureItems: Map<String, Item> = emptyMap()

    private fun navigation(): Navigation = ConfigLoader.get(Navigation::class.java)

    /** Every configured item keyed by its id, built once from the navigation configuration. */
    fun getItemMap(): Map<String, Item>? {
        return itemsById ?: navigation().getNavigationItemsList().associateByTo(LinkedHashMap()) { it.id }.also { itemsById = it }
    }

    fun clearCaches() {
        itemsById = null
    }

    fun clear() {
        clearCaches()
        featureItems = emptyMap()
        otherFeatureItems = emptyMap()
        navigationInfo = null
    }

    /** The tab bar's items in their configured order. */
    fun getNavigationItems(): List<Item> = resolveItems(navigation().getTabBarItemIdList())

    /** The items of the given ids, in that order; unknown ids are skipped. */
    fun resolveItems(itemIds: List<String>?): List<Item> = itemIds.orEmpty().mapNotNull { getItemMap()?.get(it) }

    /** The item with this id, else the first item of this feature id (ignoring case). */
    fun findItemById(id: String?): Item? {
        if (id == null) return null
        return getItemMap()?.get(id) ?: findItemForFeature(id)
    }

    fun findItemSafely(id: String?): Item? = try {
        findItemById(id)
    } catch (e: RuntimeException) {
        null
    }

    fun findItemForFeature(featureId: String?): Item? =
        getItemMap()?.values?.firstOrNull { it.featureId.equals(featureId, true) }
            ?: featureItems.values.firstOrNull { it.featureId.equals(featureId, true) }

    fun getItemsByFeatureId(featureId: String): List<Item> =
        getItemMap()?.values.orEmpty().filter { it.featureId.equals(featureId, true) }

    fun setFeatureItems(items: Map<String, Item>) {
        featureItems = items
    }

    fun setOtherFeatureItems(items: Map<String, Item>) {
        otherFeatureItems = items
    }

    fun findSecondaryItemById(id: String?): Item? = featureItems[id]

    fun findAdditionalItemById(id: String?): Item? = otherFeatureItems[id]

    /** The SSO item that carries an SDK with this id. */
    fun findSsoItemBySdkId(sdkId: String): SSOItem? =
        getItemMap()?.values?.filterIsInstance<SSOItem>()?.firstOrNull { item -> item.sdks.any { it.id == sdkId } }

    /** Position in the tab bar of the tab that holds the static item, or -1. */
    fun getPositionOfStatic(staticItem: StaticNavigationItem): Int =
        getNavigationItems().indexOfFirst { it.featureId == staticItem.id || (it.type != Item.Type.STANDARD && it.type.value == staticItem.id) }

    /** Position in the tab bar of the first tab, or page/group child, labelled label; -1 for none. */
    fun indexOfLabel(label: String?): Int {
        if (label == null) return -1
        return getNavigationItems().indexOfFirst { item ->
            item.fetchLabel() == label || childrenOf(item).any { it.fetchLabel() == label }
        }
    }

    /** The configured widgets keyed by id, in configuration order. */
    fun getWidgetMap(): LinkedHashMap<String, Widget> =
        navigation().getWidgetList().orEmpty().associateByTo(LinkedHashMap()) { it.id }

    fun getWidgetsForPage(page: PageItem?): List<Widget> = page?.widgetIds.orEmpty().mapNotNull { getWidgetMap()[it] }

    fun getStaticItemsById(): HashMap<String, StaticNavigationItem> = HashMap(staticItemsById)

    private fun childrenOf(item: Item): List<Item> = when (item) {
        is SectionItem -> resolveItems(item.itemIds)
        is PageItem -> item.widgetIds.orEmpty().flatMap { widgetId ->
            when (val widget = navigation().getWidgetList()?.firstOrNull { it.id == widgetId }) {
                is NavigationListWidget -> resolveItems(widget.itemIds)
                is QuickActionBarWidget -> resolveItems(widget.itemIds)
                else -> emptyList()
            }
        }
        else -> emptyList()
    }

    fun hasSpeedBump(item: Item?): Boolean = !item?.speedBumpText.isNullOrBlank()

    fun shouldShowSpeedBump(item: Item?): Boolean = hasSpeedBump(item)

    /** An item the account menu adds beside the configured ones (SSO, public or app link). */
    fun createUtilityItem(
        mobileType: String?,
        label: LabelModel?,
        url: String?,
        mobileId: String?,
        speedBumpText: String?,
        featureId: String?,
        packageName: String?,
        hideToolBar: Boolean?,
    ): Item? {
        val id = mobileId ?: return null
        val item = when (Item.Type.values().firstOrNull { it.value.equals(mobileType, true) }) {
            Item.Type.SSO -> SSOItem(url.orEmpty(), hideToolbar = hideToolBar == true, id = id, featureId = featureId.orEmpty(), speedBumpText = speedBumpText, type = Item.Type.SSO)
            Item.Type.PUBLIC -> PublicItem(url.orEmpty(), id, featureId.orEmpty(), speedBumpText, Item.Type.PUBLIC)
            Item.Type.APPLINK -> AppLinkItem(packageName.orEmpty(), id, featureId.orEmpty(), speedBumpText, Item.Type.APPLINK)
            else -> return null
        }
        label?.getStringForLocale(Locale.getDefault())?.let { item.label?.put(Locale.getDefault().language, it) }
        return item
    }

    /** Opens the item with this id (or feature id) from the given screen. */
    fun navigateToLink(activity: IFSActivityController, linkId: String) {
        val item = findItemById(linkId) ?: findSecondaryItemById(linkId) ?: findAdditionalItemById(linkId) ?: return
        navigate(NavigationRequest.Builder(activity).setTargetItem(item).setShouldShowSpeedBump(hasSpeedBump(item)).build())
    }

    /** Shows the speed bump first when the request asks for it; otherwise opens the target. */
    fun navigate(request: NavigationRequest) {
        if (request.shouldShowSpeedBump && hasSpeedBump(request.targetItem)) {
            SpeedBumpDialogFragment.newInstance(request)
                .show(request.currentActivity.supportFragmentManager, SpeedBumpDialogFragment::class.java.name)
        } else {
            setNavigationInfo(request)
        }
    }

    /** Takes the request over (the speed bump was passed) and opens its target. */
    @JvmStatic
    fun setNavigationInfo(request: NavigationRequest) {
        navigationInfo = request
        val activity = request.currentActivity
        val intent = if (request.shouldUseIntentAsItIs) request.intent else intentFor(activity, request.targetItem)
        if (intent != null) {
            request.toTransferAccountId?.let { intent.putExtra("TO_TRANSFER_ACCOUNT_ID", it) }
            activity.startActivity(intent)
            if (request.shouldFinishCurrentActivity) activity.finish()
        }
    }

    /** The speed bump was declined: the current screen's bottom navigation shows its own tab again. */
    @JvmStatic
    fun setNavigationInfoAndRefresh(request: NavigationRequest) {
        request.currentActivity.updateBottomNav(-1)
    }

    private fun intentFor(activity: IFSActivityController, item: Item?): Intent? {
        item ?: return null
        val static = if (item.type == Item.Type.STANDARD || item.type == Item.Type.PAGE) staticItemsById[item.featureId] else staticItemsById[item.type.value]
        fun open(cls: Class<*>) = Intent(activity, cls).apply {
            putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", getNavigationItems().contains(item))
            if (item.type == Item.Type.STANDARD) flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        return when (static) {
            StaticNavigationItem.ACCOUNTS, StaticNavigationItem.BMA_ACCOUNTS -> open(AccountDetailActivity::class.java).putExtra("ACCOUNTS_CLICKED", true)
            StaticNavigationItem.TRANSFERS, StaticNavigationItem.BMA_TRANSFERS -> open(TransferActivity::class.java)
            StaticNavigationItem.BILLPAY, StaticNavigationItem.BMA_BILL_PAY -> open(BillPayActivity::class.java)
            StaticNavigationItem.RDC, StaticNavigationItem.BMA_RDC -> open(RDCGetStartedActivity::class.java)
            StaticNavigationItem.MESSAGES, StaticNavigationItem.BMA_MESSAGES -> open(MessagesActivity::class.java)
            StaticNavigationItem.SETTINGS, StaticNavigationItem.BMA_SETTINGS -> open(SettingsActivity::class.java)
            StaticNavigationItem.P2P -> open(P2PActivity::class.java)
            StaticNavigationItem.MOBILE_CASH -> open(PelnoViaActivity::class.java)
            StaticNavigationItem.LOCATIONS -> open(LocationActivity::class.java)
            StaticNavigationItem.RECEIPTS -> open(ReceiptsActivity::class.java)
            StaticNavigationItem.JHAZELLE -> open(JackHenryZelleActivity::class.java)
            StaticNavigationItem.FISERVZELLE -> open(FiservZelleActivity::class.java)
            StaticNavigationItem.BMA_APPROVAL -> open(ApprovalsActivity::class.java)
            StaticNavigationItem.BMA_USER_ACCESS -> open(UserAccessActivity::class.java)
            StaticNavigationItem.MORE -> open(MoreOptionsActivity::class.java)
            StaticNavigationItem.MENU_GROUP -> open(LandingPageActivity::class.java).putExtra("MENU_GROUP", item.id)
            StaticNavigationItem.SSO -> Intent(activity, SSOBrowserActivity::class.java)
                .putExtra("KEY_SSO_ID", item.id)
                .putExtra("KEY_SSO_HIDE_TOOLBAR", (item as SSOItem).hideToolbar)
            StaticNavigationItem.PUBLIC, StaticNavigationItem.CUSTOM ->
                (item as? PublicItem)?.url?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
                    ?: (item as? StandardItem)?.url?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
            StaticNavigationItem.APPLINK -> activity.packageManager.getLaunchIntentForPackage((item as AppLinkItem).appId)
                ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.appId))
            StaticNavigationItem.GLIA_CHAT -> glia(activity, GliaController.GliaType.CHAT)
            StaticNavigationItem.GLIA_VOICE -> glia(activity, GliaController.GliaType.VOICE)
            StaticNavigationItem.GLIA_VIDEO -> glia(activity, GliaController.GliaType.VIDEO)
            StaticNavigationItem.GLIA_NAV -> glia(activity, GliaController.GliaType.SCREENSHARE)
            else -> null
        }
    }

    private fun glia(activity: IFSActivityController, type: GliaController.GliaType): Intent? {
        GliaController().startGlia(activity, type, activity.supportFragmentManager)
        return null
    }
}
