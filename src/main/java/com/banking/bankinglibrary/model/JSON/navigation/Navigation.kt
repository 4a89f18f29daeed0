/*
 * Holds a navigation configuration parsed by Gson (tab bar item ids, items and widgets) and
 * resolves each list on demand through a fallback chain. A getter returns the list held by this
 * instance when it is non-empty. Otherwise it copies the list from the navigation stored in
 * ConfigManager. If that list is still empty, it parses a built-in default chosen by whether the
 * session is logged in. The resolved list is written back into its field, so later calls return it
 * directly, and each of the three lists is resolved on its own.
 */
package com.banking.bankinglibrary.model.JSON.navigation

import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfiguration
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.widget.Widget
import com.banking.bankinglibrary.model.JSON.userConfiguration.FeatureConfiguration
import com.banking.bankinglibrary.utils.ConfigManager
import com.google.gson.GsonBuilder
import logging.Logger
import app.navigation.NavigationHelper
import com.google.gson.annotations.SerializedName
import app.session.SessionState
import com.google.gson.reflect.TypeToken

class Navigation : FIConfiguration, FeatureConfiguration {
    @SerializedName("tabBarItemIds")
    private var tabBarItemIds: List<String> = ArrayList()

    @SerializedName("items")
    private var items: List<Item> = ArrayList()

    @SerializedName("widgets")
    private var widgets: List<Widget>? = ArrayList()

    /**
     * Post-login default: tabs 1–4 are Accounts, Transfers, RDC and More. The More PAGE item 4
     * shows widget 1, a one-column list of items 5 (Settings) and 6 (Locations), which are not
     * tabs.
     */
    private val DEFAULT_POST_LOGIN_CONFIGURATION = "{\n" +
            "  \"tabBarItemIds\": [\n" +
            "    \"1\",\n" +
            "    \"2\",\n" +
            "    \"3\",\n" +
            "    \"4\"\n" +
            "  ],\n" +
            "  \"items\": [\n" + "    {\n" + "      \"id\": \"1\",\n" +
            "      \"featureId\": \"Accounts\",\n" +
            "      \"type\": \"STANDARD\"\n" + "    },\n" + "    {\n" + "      \"id\": \"2\",\n" +
            "      \"featureId\": \"Transfers\",\n" +
            "      \"type\": \"STANDARD\"\n" + "    },\n" + "    {\n" + "      \"id\": \"3\",\n" +
            "      \"featureId\": \"RDC\",\n" + "      \"type\": \"STANDARD\"\n" + "    },\n" +
            "    {\n" + "      \"id\": \"4\",\n" + "      \"featureId\": \"More\",\n" +
            "      \"type\": \"PAGE\",\n" + "      \"widgetIds\": [\n" + "        \"1\"\n" +
            "      ]\n" + "    },\n" + "    {\n" + "      \"id\": \"5\",\n" +
            "      \"featureId\": \"Settings\",\n" + "      \"type\": \"STANDARD\"\n" +
            "    },\n" + "    {\n" + "      \"id\": \"6\",\n" +
            "      \"featureId\": \"Locations\",\n" + "      \"type\": \"STANDARD\"\n" +
            "    }\n" + "  ],\n" + "  \"widgets\": [\n" + "    {\n" + "      \"id\": \"1\",\n" +
            "      \"type\": \"NAVIGATION_LIST\",\n" + "      \"columnCount\": \"ONE_COLUMN\",\n" +
            "      \"iconPosition\": \"ITEM\",\n" + "      \"itemIds\": [\n" + "        \"5\",\n" +
            "        \"6\"\n" + "      ]\n" + "    }\n" + "  ]\n" + "}"
    /**
     * Pre-login default: the only tab is the More PAGE item 0, whose widget 0 lists just item 2
     * (Locations); item 1 (Settings) appears only in items.
     */
    private val DEFAULT_PRE_LOGIN_CONFIGURATION = "{\n" +
            "  \"tabBarItemIds\": [\n" +
            "    \"0\"\n" +
            "  ],\n" +
            "  \"items\": [\n" +
            "    {\n" +
            "      \"id\": \"0\",\n" +
            "      \"featureId\": \"More\",\n" +
            "      \"type\": \"PAGE\",\n" +
            "      \"widgetIds\": [\n" +
            "        \"0\"\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"1\",\n" +
            "      \"featureId\": \"Settings\",\n" +
            "      \"type\": \"STANDARD\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"2\",\n" +
            "      \"featureId\": \"Locations\",\n" +
            "      \"type\": \"STANDARD\"\n" +
            "    }\n" +
            "  ],\n" +
            "  \"widgets\": [\n" +
            "    {\n" +
            "      \"id\": \"0\",\n" +
            "      \"type\": \"NAVIGATION_LIST\",\n" +
            "      \"columnCount\": \"ONE_COLUMN\",\n" +
            "      \"iconPosition\": \"ITEM\",\n" +
            "      \"itemIds\": [\n" +
            "        \"2\"\n" +
            "      ]\n" +
            "    }\n" +
            "  ]\n" +
            "}"


    private fun getNavigationConfiguration(navigationConfiguration: String): Navigation {
        val builder: GsonBuilder = GsonBuilder()
        builder.registerTypeAdapterFactory(NavigationHelper.createItemAdapterFactory())
        builder.registerTypeAdapterFactory(NavigationHelper.createWidgetAdapterFactory())
        builder.registerTypeAdapterFactory(PostConversionAdapterFactory())
        return builder.create().fromJson<Navigation>(
            navigationConfiguration,
            object : TypeToken<Navigation>() {}.type
        ) as Navigation
    }

    /**
     * Set only when a getter falls back to the post-login defaults, and replaced with a newly
     * parsed instance on each such fallback; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var postLoginNavigation: Navigation
    private fun getPostLoginDefaultNavigation(): Navigation {
        this.postLoginNavigation = getNavigationConfiguration(DEFAULT_POST_LOGIN_CONFIGURATION)
        return this.postLoginNavigation
    }

    /**
     * Same as postLoginNavigation, for the pre-login defaults.
     */
    lateinit var preLoginNavigation: Navigation
    private fun getPreLoginDefaultNavigation(): Navigation {
        this.preLoginNavigation = getNavigationConfiguration(DEFAULT_PRE_LOGIN_CONFIGURATION)
        return this.preLoginNavigation
    }

    /**
     * Order is config, then ConfigManager's navigation, then defaults. Example: a logged-out
     * session with no items in config and no stored config yields the three pre-login items 0, 1
     * and 2.
     */
    fun getNavigationItemsList(): List<Item> {
        if (this.items.isNotEmpty()) {
            Logger.log("Getting Navigation Items from Config.")
            return this.items
        } else {
            if (ConfigManager.hasConfig()) {
                val navigationCache = ConfigManager.getNavigation()
                // A non-empty cached list is adopted. An empty one clears the secure config and
                // leaves this.items empty, so the default step below runs.
                if (navigationCache!!.items!!.isNotEmpty()) {
                    Logger.log("Getting Navigation Items from Navigation Cache as config is empty.")
                    this.items = navigationCache.items!!
                } else {
                    Logger.log("Navigation items are empty so clearing Navigation Configuration Cache.")
                    ConfigManager.clearSecureConfig()
                }
            }

            // The login state at this moment picks the default set. The result stays in
            // this.items, so later calls keep it even after the login state changes.
            if(this.items.isEmpty()) {
                Logger.log("Getting Navigation Items from Default Navigation Config as config and Navigation Cache is empty.")
                this.items =
                    if(SessionState.getInstance().isLoggedIn()){getPostLoginDefaultNavigation()} else {getPreLoginDefaultNavigation() }.items
            }

            return this.items
        }
    }

    /**
     * Same order as getNavigationItemsList. For example, with empty config and no stored config, a
     * logged-in session gets [1, 2, 3, 4] and a logged-out one gets [0].
     */
    fun getTabBarItemIdList(): List<String> {
        if (this.tabBarItemIds.isNotEmpty()) {
            Logger.log("Getting Navigation tabBarItems from Config.")
            return this.tabBarItemIds
        } else {
            if (ConfigManager.hasConfig()) {
                val navigationCache = ConfigManager.getNavigation()
                if (navigationCache!!.tabBarItemIds!!.isNotEmpty()) {
                    Logger.log("Getting Navigation tabBarItems from navigation Cache as config is empty.")
                    this.tabBarItemIds = navigationCache.tabBarItemIds!!
                } else {
                    Logger.log("Navigation tabBarItemIds are empty so clearing Navigation ConfigurationCache.")
                    ConfigManager.clearSecureConfig()
                }
            }

            if(this.tabBarItemIds.isEmpty()) {
                Logger.log("Getting Navigation tabBarItems from Default navigation Config as config and Navigation Cache is empty")
                this.tabBarItemIds =
                    if(SessionState.getInstance().isLoggedIn()){getPostLoginDefaultNavigation()} else {getPreLoginDefaultNavigation() }.tabBarItemIds
            }
            return this.tabBarItemIds
        }
    }

    /**
     * Same order for the nullable widget list: config is used only when it is neither null nor
     * empty. The cache step treats a null cached list like an empty one and clears the secure
     * config.
     */
    fun getWidgetList(): List<Widget>? {
        if (!this.widgets.isNullOrEmpty()) {
            Logger.log("Getting Navigation widgets from config.")
            return this.widgets
        } else {
            if (ConfigManager.hasConfig()) {
                val navigationCache = ConfigManager.getNavigation()
                if (!navigationCache!!.widgets.isNullOrEmpty()) {
                    Logger.log("Getting Navigation widgets from Navigation cache as config is empty.")
                    this.widgets = navigationCache.widgets
                } else {
                    Logger.log("Navigation widgets are empty so clearing Navigation ConfigurationCache.")
                    ConfigManager.clearSecureConfig()
                }
            }

            // A null widget list is returned as is; only an empty one falls back to the defaults
            if (this.widgets?.isEmpty() == true) {
                Logger.log("Getting Navigation widgets from Default navigation Config as config and Navigation Cache is empty")
                // Each default configuration defines one widget, so this step yields a one-element
                // list.
                this.widgets =
                    if(SessionState.getInstance().isLoggedIn()){getPostLoginDefaultNavigation()} else {getPreLoginDefaultNavigation() }.widgets
            }

            return this.widgets
        }
    }

    /**
     * Compares featureId, not id, against this.items as currently stored, without the cache or
     * default fallback. On an empty config this returns false until getNavigationItemsList has
     * filled the items. Kotlin == makes a null id match only a null featureId.
     */
    fun hasNavigationItem(id: String?): Boolean {
        return this.items.any { it.featureId == id }
    }

}
