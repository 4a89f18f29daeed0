package app.navigation

import app.banking.dialogs.SpeedBumpDialogFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.Navigation
import com.banking.bankinglibrary.model.JSON.navigation.item.AppLinkItem
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.item.PageItem
import com.banking.bankinglibrary.model.JSON.navigation.item.PublicItem
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem
import com.banking.bankinglibrary.model.JSON.navigation.item.SectionItem
import com.banking.bankinglibrary.model.JSON.navigation.widget.Widget
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.navigation.NavigationManager as Router
import com.banking.core.models.response.LabelModel
import config.ConfigLoader
import java.util.Locale

/**
 * The app's menu router under the name its callers use: the tab bar, item lookups and the opening of an
 * item are com.banking.bankinglibrary.navigation.NavigationManager's (Router); this adds the speed bump,
 * the request the opened controller reads, and the items the account menu adds.
 */
object NavigationManager {
    @JvmField
    val instance: NavigationManager = this

    /** The last request handed over; the controller that opens reads its target item from it. */
    private var navigationInfo: NavigationRequest? = null

    @JvmStatic
    fun getNavigationInfo(): NavigationRequest? = navigationInfo

    /** By the id as written and by the lower-cased id (a link's host, DeepLinkHandler). */
    private val staticItemsById = StaticNavigationItem.values().associateBy { it.id } + StaticNavigationItem.values().associateBy { it.id.lowercase() }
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
        Router.clearCaches()
    }

    fun clear() {
        itemsById = null
        Router.clearAll()
        featureItems = emptyMap()
        otherFeatureItems = emptyMap()
        navigationInfo = null
    }

    /** The tab bar's items in their configured order. */
    fun getNavigationItems(): List<Item> = Router.getTabBarItems()

    /** The items of the given ids, in that order; unknown ids are skipped. */
    fun resolveItems(itemIds: List<String>?): List<Item> = Router.resolveItems(itemIds)

    /** The enabled item of this feature id (ignoring case) in the tab bar's tree. */
    fun findItemById(id: String?): Item? = id?.let { Router.findItemById(it) }

    /** The item of this feature id, else of this item id (the landing page is handed its menu group's id). */
    fun findItemSafely(id: String?): Item? = try {
        findItemById(id) ?: id?.let { Router.getItemById(it) }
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
    fun indexOfLabel(label: String?): Int = Router.indexOfTabLabel(label)

    /** The configured widgets keyed by id, in configuration order. */
    fun getWidgetMap(): LinkedHashMap<String, Widget> =
        navigation().getWidgetList().orEmpty().associateByTo(LinkedHashMap()) { it.id }

    fun getWidgetsForPage(page: PageItem?): List<Widget> = Router.getPageWidgets(page).orEmpty()

    fun getStaticItemsById(): HashMap<String, StaticNavigationItem> = HashMap(staticItemsById)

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

    /** Takes the request over (the speed bump was passed) and opens its target through the router. */
    @JvmStatic
    fun setNavigationInfo(request: NavigationRequest) {
        navigationInfo = request
        val activity = request.currentActivity
        if (request.shouldUseIntentAsItIs && request.intent != null) activity.startActivity(request.intent) else Router.navigateTo(activity, request.targetItem)
        if (request.shouldFinishCurrentActivity) activity.finish()
    }

    /** The speed bump was declined: the current screen's bottom navigation shows its own tab again. */
    @JvmStatic
    fun setNavigationInfoAndRefresh(request: NavigationRequest) {
        request.currentActivity.updateBottomNav(-1)
    }
}
