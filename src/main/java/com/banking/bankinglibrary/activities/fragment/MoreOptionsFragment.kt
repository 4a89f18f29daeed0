/*
 * Builds the More screen from the navigation widgets configured for the "More" page: a themed
 * toolbar with optional settings and logout icons, an optional horizontal quick-action bar, a grid
 * of navigation sections and an optional footer of notes. onCreateView inflates the layout into
 * rootView, and onActivityCreated then runs four setup steps that each find their views through
 * rootView. setupSectionsRecycler creates the sections adapter and restores each section's
 * expanded flag from Prefs. onStop writes those flags back under keys prefixed by login state, so
 * the next build reopens sections as the user left them.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.AnalyticsTracker
import app.branding.theme.ThemeColors
import app.navigation.NavigationHelper
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.session.SessionState
import app.ui2.BankingFragment

import adapters.MoreNavigationAdapter
import adapters.NoteWidgetAdapter
import adapters.QuickActionBarAdapter

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.MorePageNavigationSection
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.item.SectionItem
import com.banking.bankinglibrary.model.JSON.navigation.widget.NavigationListWidget
import com.banking.bankinglibrary.model.JSON.navigation.widget.NoteWidget
import com.banking.bankinglibrary.model.JSON.navigation.widget.QuickActionBarWidget
import com.banking.bankinglibrary.model.JSON.navigation.widget.Widget
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils

class MoreOptionsFragment : BankingFragment() {
    /**
     * Assigned in setupSectionsRecycler and read in onStop; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var moreOptionsRecyclerAdapter: MoreNavigationAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Kept in the inherited rootView because every setup method looks up its views through it.
        rootView = inflater.inflate(R.layout.more_option_fragment_ui_refresh, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setup runs only after the view exists. setupSectionsRecycler must run before the
        // fragment stops, because it assigns the adapter that onStop reads.
        setupToolbar()
        setupQuickActionBar()
        setupSectionsRecycler()
        setupFooterRecycler()
    }

    override fun onStop() {
        super.onStop()
        // Index i of the expanded state is saved as the i-th section key. With three sections
        // while logged in, keys post_login_section_header_0 to post_login_section_header_2 are
        // written, so a saved flag matches a section only while the section order stays the same.
        val expandableGroupList = moreOptionsRecyclerAdapter.expandableList.expandedState
        for (i in expandableGroupList.indices) {
            if (SessionState.getInstance().isLoggedIn) {
                Prefs.putBoolean("post_login_section_header_$i", expandableGroupList[i])
            } else {
                Prefs.putBoolean("pre_login_section_header_$i", expandableGroupList[i])
            }
        }
    }

    /**
     * Colors the toolbar and title from ThemeResolver and decides whether the back arrow, the
     * settings icon and the logout icon are shown.
     */
    fun setupToolbar() {
        val toolbar = rootView.findViewById<Toolbar>(R.id.more_options_toolbar)
        val themeResolver = ThemeResolver
        toolbar.setBackgroundColor(themeResolver.dividerColor)
        val title = rootView.findViewById<TextView>(R.id.toolbar_title)
        // The regular typeface is applied only under auto enroll; otherwise the title keeps its
        // layout typeface.
        if (Utils.isAutoEnrollEnabled()) {
            title.typeface = themeResolver.regularTypeface
        }
        title.setTextColor(themeResolver.buttonColor)
        title.text = Utils.getStringForId(R.string.more_screen_title)
        title.contentDescription = Utils.getStringForId(R.string.more_screen_title)
        // When the screen is a bottom-navigation menu item there is no back arrow; otherwise the
        // up arrow is tinted with the button color under auto enroll, or else with the fallback
        // icon color. requireArguments throws if the fragment was given no arguments.
        if (requireArguments().getBoolean("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)) {
            toolbar.navigationIcon = null
        } else {
            if (Utils.isAutoEnrollEnabled()) {
                toolbar.navigationIcon = ColorConfig.getUpIndicator(themeResolver.buttonColor)
            } else {
                toolbar.navigationIcon = ColorConfig.getUpIndicator(ThemeColors.getFallbackIconColor())
            }
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        }
        val settingsIcon = rootView.findViewById<ImageView>(R.id.my_profile_more_screen_icon)
        val navigationManager = NavigationManager
        // The settings icon is shown only when an item with id Settings or MySettings.Page is
        // found.
        if (navigationManager.findItemById("Settings") == null && navigationManager.findItemById("MySettings.Page") == null) {
            settingsIcon.visibility = View.GONE
        } else {
            settingsIcon.visibility = View.VISIBLE
            settingsIcon.setColorFilter(themeResolver.buttonColor)
            var settingsItem = navigationManager.findItemById("Settings")
            // MySettings.Page takes precedence over Settings when both are present.
            if (navigationManager.findItemById("MySettings.Page") != null) {
                settingsItem = navigationManager.findItemById("MySettings.Page")
            }
            settingsItem?.loadIcon(settingsIcon)
            settingsIcon.contentDescription = settingsItem?.fetchLabel()
            settingsIcon.setOnClickListener {
                // The cast requires the host activity to be an IFSActivityController. The request
                // carries the item's speed-bump flag and uses the current route as its feature id.
                val controller = activity as IFSActivityController
                val request = NavigationRequest.Builder(controller)
                        .setTargetItem(settingsItem)
                        .setShouldShowSpeedBump(navigationManager.hasSpeedBump(settingsItem))
                        .setFeatureId(Utils.getCurrentRoute())
                        .build()
                navigationManager.navigate(request)
            }
        }
        val logoutIcon = rootView.findViewById<ImageView>(R.id.logout_icon)
        // Logout is offered only in a logged-in session. A tap logs LOGOUT_FROM_ACTIONBAR first,
        // then calls onBackAction.
        if (SessionState.getInstance().isLoggedIn) {
            logoutIcon.visibility = View.VISIBLE
            logoutIcon.contentDescription = (Utils.getStringForId(R.string.logout_keyword))
            logoutIcon.setColorFilter(themeResolver.buttonColor)
            logoutIcon.setOnClickListener {
                AnalyticsTracker.logAppEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR)
                onBackAction()
            }
        } else {
            logoutIcon.visibility = View.GONE
        }
    }

    /**
     * Shows the horizontal row only when a QUICK_ACTION_BAR widget exists for More and its item
     * ids resolve to a non-null, non-empty list. In every other case the container is left
     * untouched and keeps its layout visibility.
     */
    fun setupQuickActionBar() {
        val widget = NavigationHelper.findWidget(Widget.Type.QUICK_ACTION_BAR, "More")
        if (widget == null) {
            return
        }
        val quickActionBarWidget = widget as QuickActionBarWidget
        val actionBarItems = NavigationManager.resolveItems(quickActionBarWidget.itemIds) ?: return
        if (actionBarItems.isEmpty()) {
            return
        }
        val quickActionBarRecyclerView = rootView.findViewById<RecyclerView>(R.id.quick_action_bar_recycler_view)
        quickActionBarRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        quickActionBarRecyclerView.adapter = QuickActionBarAdapter(actionBarItems)
        val linearLayout = rootView.findViewById<LinearLayout>(R.id.quick_action_bar_horizontal_linear_layout)
        linearLayout.setBackgroundColor(ThemeResolver.dividerColor)
        linearLayout.visibility = View.VISIBLE
    }

    /**
     * Builds the sections and restores each one's expanded flag before the adapter is attached, so
     * the first layout already reflects the saved state.
     */
    fun setupSectionsRecycler() {
        val navigationSections = buildNavigationSections()
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.more_recycler_view)
        moreOptionsRecyclerAdapter = MoreNavigationAdapter(navigationSections, true)
        val expandableGroupList = moreOptionsRecyclerAdapter.expandableList.expandedState
        for (i in expandableGroupList.indices) {
            // A section with no saved flag starts expanded. The key prefix follows the current
            // login state, so logged-in and logged-out sessions remember expansion separately.
            expandableGroupList[i] = if (SessionState.getInstance().isLoggedIn) {
                Prefs.getBooleanOrDefault("post_login_section_header_$i", true) // default expanded.
            } else {
                Prefs.getBooleanOrDefault("pre_login_section_header_$i", true)
            }
        }
        recyclerView.layoutManager = createLayoutManager(moreOptionsRecyclerAdapter)
        recyclerView.adapter = moreOptionsRecyclerAdapter
    }

    fun setupFooterRecycler() {
        // The unchecked cast treats every NOTE widget for More as a NoteWidget. With none, the
        // footer list is left untouched.
        val widgets = NavigationHelper.getWidgetsOfType(Widget.Type.NOTE, "More") as List<NoteWidget>
        if (widgets.isEmpty()) {
            return
        }
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.more_footer_recycler_view)
        recyclerView.visibility = View.VISIBLE
        recyclerView.adapter = NoteWidgetAdapter(widgets)
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    /**
     * The grid has two spans; MoreSpanSizeLookup decides per entry whether it takes one column or
     * the full width.
     */
    fun createLayoutManager(adapter: MoreNavigationAdapter): GridLayoutManager {
        val gridLayoutManager = GridLayoutManager(activity, SPAN_COUNT)
        gridLayoutManager.spanSizeLookup = MoreSpanSizeLookup(adapter)
        return gridLayoutManager
    }

    /**
     * Turns the NAVIGATION_LIST widget for More into sections. Each MENU_GROUP item becomes a
     * titled section of its resolved children, and runs of plain items become untitled sections
     * with an empty title and a null icon. For example, items A, B, group G(C, D), E give sections
     * ""(A, B), G(C, D), ""(E). With no widget the result is empty.
     */
    fun buildNavigationSections(): List<MorePageNavigationSection> {
        val sections: MutableList<MorePageNavigationSection> = ArrayList()
        val navigationManager = NavigationManager
        val widget = NavigationHelper.findWidget(Widget.Type.NAVIGATION_LIST, "More") as NavigationListWidget?
                ?: return sections
        val items = navigationManager.resolveItems(widget.itemIds)
        var itemsWithoutSection = ArrayList<Item>()
        for (item in items) {
            if (item.type == Item.Type.MENU_GROUP) {
                // Closes the run of plain items seen before this group, keeping their order; an
                // empty run adds no section.
                if (itemsWithoutSection.size > 0) {
                    val section = MorePageNavigationSection("", null, itemsWithoutSection)
                    sections.add(section)
                }
                // A new list is started rather than clearing the old one, because the section just
                // added holds the old list.
                itemsWithoutSection = ArrayList()
                val sectionName = item.fetchLabel()
                val iconUrl = item.getIconUrl()
                // The cast requires every MENU_GROUP item to be a SectionItem.
                val sectionItems = navigationManager.resolveItems((item as SectionItem).itemIds)
                val section = MorePageNavigationSection(sectionName, iconUrl, sectionItems)
                sections.add(section)
                continue
            }
            itemsWithoutSection.add(item)
        }
        // Flushes plain items that follow the last group, or all items when there are no groups.
        if (itemsWithoutSection.size > 0) {
            val sectionWithoutName = MorePageNavigationSection("", null, itemsWithoutSection)
            sections.add(sectionWithoutName)
        }
        return sections
    }

    /**
     * Maps each flat adapter position to a width of one or two spans.
     */
    class MoreSpanSizeLookup(private val adapter: MoreNavigationAdapter) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val isSpan: Boolean =
                NavigationHelper.getMoreColumnCount() === NavigationListWidget.ColumnCount.TWO_COLUMN
            // Outside two-column mode every entry spans the full width, giving a single column.
            if (!isSpan) {
                return SPAN_COUNT
            }
            val flatPosition = position
            // Finds the section that holds this flat position, so its title and item count can be
            // checked.
            val group = adapter.expandableList.getGroup(adapter.expandableList.getListPosition(flatPosition))
            if (adapter.getItemViewType(flatPosition) == 1) {
                // A null title does not count as empty here; only a title of length zero does.
                val sectionNameIsEmpty = group.title?.length == 0
                // A view type 1 entry takes the full width when its section is untitled or holds a
                // single item. A one-item section therefore fills its row instead of leaving a
                // gap.
                if (sectionNameIsEmpty || group.itemCount == 1) {
                    return SPAN_COUNT
                }
            }
            // In two-column mode, view type 2 entries take the full width and any other entry
            // takes one column, so two of them sit side by side.
            return if (adapter.getItemViewType(flatPosition) == 2) {
                SPAN_COUNT
            } else {
                1
            }
        }
    }

    companion object {
        /**
         * Shared by the grid and the span lookup, so a full-width entry always equals the grid's
         * column count.
         */
        private const val SPAN_COUNT = 2
    }
}
