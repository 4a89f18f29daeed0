/*
 * Builds the home page app bar from an inflated layout and configures it either from a header
 * model through setupToolbar or with fixed defaults through setupDefaultToolbar. The constructor
 * resolves every child view up front, failing at once if one is missing, and keeps the icons in
 * maps keyed by ToolbarItem. setupToolbar chooses between a remote logo on branding colors and a
 * themed title, then shows and wires one icon per matching server action. Last, it refreshes the
 * message badge from the activity controller's count.
 */
package com.banking.home.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import branding.BrandingColors
import com.banking.R
import com.banking.bankinglibrary.controller.IFSActivityController
import app.navigation.NavigationManager
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.ActionModel
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import homeheader.HomepageHeaderModel
import app.branding.theme.ThemeColors
import androidx.viewbinding.ViewBindings
import toolbarbindings.BadgeCounter
import toolbarbindings.NotificationBadge
import toolbarbindings.ToolbarViews

class HomePageToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val views: ToolbarViews
    private val notificationBadge: NotificationBadge
    private val logoImage: ImageView
    private val titleText: TextView
    /**
     * Holds only the logout icon, for setupDefaultToolbar; itemIcons covers all three items for
     * server-driven actions.
     */
    private val defaultIcons: Map<ToolbarItem, ImageView>
    private val itemIcons: Map<ToolbarItem, ImageView>

    init {
        // Inflated without attaching, so the root is added explicitly and then checked as an
        // AppBarLayout below.
        val view = LayoutInflater.from(context).inflate(R.layout.homepage_toolbar, this, false)
        addView(view)

        // Each lookup throws a NullPointerException naming the missing resource id, so a layout
        // that lacks any of these views fails during construction.
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.account_details_toolbar) ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.account_details_toolbar))
        val logoutIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.logout_icon) ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.logout_icon))
        val notificationBadgeLayout = ViewBindings.findChildViewById<View>(view, R.id.notification_badge_layout) ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.notification_badge_layout))
        val counter = ViewBindings.findChildViewById<View>(notificationBadgeLayout, R.id.counter) ?: throw NullPointerException("Missing required view with ID: " + notificationBadgeLayout.resources.getResourceName(R.id.counter))
        // The counter view and the badge layout must be a TextView and a RelativeLayout, or these
        // casts throw.
        val badgeCounter = BadgeCounter(counter as TextView)
        val messageIcon = ViewBindings.findChildViewById<ImageView>(notificationBadgeLayout, R.id.message_icon) ?: throw NullPointerException("Missing required view with ID: " + notificationBadgeLayout.resources.getResourceName(R.id.message_icon))
        val notificationBadge = NotificationBadge(notificationBadgeLayout as RelativeLayout, badgeCounter, messageIcon)
        val settingsIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.settings_icon) ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.settings_icon))
        val titleLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.title_layout) ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.title_layout))
        val toolbarConstraintLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.toolbarConstraintLayout) ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbarConstraintLayout))
        val toolbarLogo = ViewBindings.findChildViewById<ImageView>(view, R.id.toolbar_logo_image) ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar_logo_image))
        val toolbarTitle = ViewBindings.findChildViewById<TextView>(view, R.id.toolbar_title) ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar_title))
        // The inflated root must be an AppBarLayout
        view as AppBarLayout
        val toolbarViews = ToolbarViews(toolbar, logoutIcon, notificationBadge, settingsIcon, toolbarConstraintLayout, toolbarLogo, toolbarTitle)

        views = toolbarViews
        logoImage = toolbarLogo
        titleText = toolbarTitle
        this.notificationBadge = notificationBadge
        defaultIcons = mapOf(Pair(ToolbarItem.LOGOUT, logoutIcon))
        itemIcons = mapOf(
            Pair(ToolbarItem.LOGOUT, logoutIcon),
            Pair(ToolbarItem.MESSAGES, messageIcon),
            Pair(ToolbarItem.SETTINGS, settingsIcon)
        )
        toolbar.setBackgroundColor(ThemeColors.toolbarColor())
        val cs = ConstraintSet()
        cs.clone(toolbarConstraintLayout)
        cs.applyTo(toolbarConstraintLayout)
    }

    fun setNotificationCounter(counter: Int) {
        // The badge layout is always shown; only the red dot depends on the count.
        notificationBadge.root.setVisibility(View.VISIBLE)
        // Signal the activity controller's handler
        IFSActivityController.refreshHandler?.sendEmptyMessage(IFSActivityController.ActivityRefreshHandler.messageWhat)
        val redDot = notificationBadge.counter.redDot
        // For example, a count of 3 shows the red dot reading 3, while 0 or a negative count hides
        // the dot.
        if (counter > 0) {
            redDot.setVisibility(View.VISIBLE)
            redDot.text = counter.toString()
        } else {
            redDot.setVisibility(View.GONE)
        }
    }

    fun setupToolbar(
        headerModel: HomepageHeaderModel?,
        onToolbarItemSelected: (ActionModel) -> Unit
    ) {
        // A null model changes nothing, not even the badge. A non-empty logoUrl selects the logo
        // branch. The run branch handles only a null or empty URL, since also returns the non-null
        // URL. In the logo branch the branding background is used only when both branding colors
        // are non-zero; otherwise the bar turns white.
        headerModel?.let { model ->
            model.logoUrl?.takeIf { it.isNotEmpty() }?.also { logoUrl ->
                views.toolbar.setBackgroundColor(
                    if (BrandingColors.logoContentColor() != 0 && BrandingColors.logoBackgroundColor() != 0) BrandingColors.logoBackgroundColor() else Utils.getColor(R.color.white)
                )
                titleText.setVisibility(View.GONE)
                logoImage.setVisibility(View.VISIBLE)

                Glide.with(Utils.appContext).load(logoUrl).into(logoImage)
            } ?: run {
                views.toolbar.setBackgroundColor(ThemeColors.toolbarColor())
                logoImage.setVisibility(View.GONE)
                titleText.setVisibility(View.VISIBLE)
                titleText.text = getHomePageTitle()
                titleText.setTextColor(ThemeColors.toolbarContentColor())
            }

            // Each item is matched to actions whose mobileId equals its enum name ignoring case,
            // so "messages" matches MESSAGES. If several actions match one item, each one reloads
            // that icon and replaces its click listener, so the last one wins. Items with no match
            // keep whatever visibility they already had.
            itemIcons.forEach { toolbarAction ->
                model.actions.filter {
                    toolbarAction.key.name.equals(
                        it.mobileId,
                        ignoreCase = true
                    )
                }.forEach { action ->
                    with(toolbarAction.value) {
                        setVisibility(View.VISIBLE)
                        Glide.with(Utils.appContext).load(action.iconPath).into(this)
                        setOnClickListener { onToolbarItemSelected(action) }

                        // The tint follows the header branch above: the themed content color next
                        // to a title, and the branding content color or black next to a logo.
                        if (model.logoUrl.isNullOrEmpty()) {
                            setColorFilter(ThemeColors.toolbarContentColor())
                        } else {
                            setColorFilter(
                                if (BrandingColors.logoContentColor() != 0 && BrandingColors.logoBackgroundColor() != 0) BrandingColors.logoContentColor() else Utils.getColor(R.color.black)
                            )
                        }
                    }
                }
            }
            // Reads the controller's badge count, so the red dot matches it each time the toolbar
            // is set up from a model.
            setNotificationCounter(IFSActivityController.getNotificationBadgeCount())
        }
    }

    /**
     * Prefers the first navigation item's label and falls back to the accounts title when that
     * label is empty; first() throws if there are no navigation items.
     */
    private fun getHomePageTitle(): String {
        var pageTitle = Utils.getString(R.string.accounts_screen_title)
        val tabTitle = NavigationManager.getNavigationItems().first().fetchLabel()
        if (tabTitle.isNotEmpty()) {
            pageTitle = tabTitle
        }
        return pageTitle
    }

    /**
     * Constant names are compared with the mobileId of server actions in setupToolbar, so renaming
     * a constant changes which actions match it.
     */
    enum class ToolbarItem {
        LOGOUT,
        MESSAGES,
        SETTINGS
    }

    fun setupDefaultToolbar(
        onToolbarItemSelected: (ToolbarItem) -> Unit
    ) {
        // Unlike setupToolbar, this leaves the toolbar background and the messages and settings
        // icons as they are. It passes the item itself to the callback rather than an action.
        logoImage.setVisibility(View.GONE)
        titleText.setVisibility(View.VISIBLE)
        titleText.text = Utils.getString(R.string.accounts_screen_title)
        defaultIcons.forEach { entry ->
            entry.value.let { icon ->
                icon.setVisibility(View.VISIBLE)
                icon.setColorFilter(ThemeColors.toolbarContentColor())
                icon.setOnClickListener { onToolbarItemSelected(entry.key) }
            }
        }
    }

    companion object {
        const val NONE = 0
    }
}
