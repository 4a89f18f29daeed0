/*
 * Base activity for banking screens: it hosts fragments, runs the bottom navigation bar, tracks
 * the session timer and handles logout. Fragments are kept in an insertion-ordered map keyed by
 * container id. Key, Back, timeout, new-intent and resume events go through that map in order, and
 * for key, Back and timeout events the first fragment that handles the event stops the walk. The
 * bottom bar is rebuilt from NavigationManager items whenever content is inflated. Its selection
 * is held in a static id shared by every instance, and a selection leads to navigation requests or
 * account launches. Several static members hold process-wide state (foreground flag, refresh
 * handler, notification count in Prefs), which the resume, pause and stop callbacks update.
 */
package com.banking.bankinglibrary.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MessagesActivity;
import com.banking.bankinglibrary.activities.fragment.MessagesFragment;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.components.ActionBarWrapper;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.datacontainer.ColorContainer;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.AccessTokenHandler;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.LoginMessageHelper;
import com.banking.bankinglibrary.utils.McwUtils;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.RootDetector;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.worker.LogoutWorker;
import com.banking.core.commands.CommandRunner;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.CustomProperties;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.analytics.AnalyticsTracker;
import app.ui2.InjectableActivity;
import app.ui2.BankingFragment;
import app.model.Confirmable;
import app.model.ContextListener;
import app.model.PositionListener;
import app.model.ResultListener;
import app.model.ToggleListener;
import config.ConfigLoader;
import cookies.SessionCookies;
import glia.GliaInitKt;
import app.navigation.NavigationHelper;
import app.navigation.NavigationManager;
import app.navigation.NavigationRequest;
import app.navigation2.AppNavigator;
import app.session.SessionState;

/**
 * Subclasses describe their screen by overriding getCurrentNavigationItem, isFragmentMode and
 * getFragmentClassMap. The defaults here give no static item, non-fragment mode and an empty class
 * map, so resolveDefaultNavId returns -1, getLabel falls back to an empty label and
 * restoreFragments does nothing.
 */
public abstract class IFSActivityController
extends InjectableActivity
implements BaseBankingFragment.Host, ToggleListener, PositionListener,
View.OnClickListener, ResultListener, Confirmable {
    /**
     * Shared by all instances. It is true at class load, false after onStop, and true again from
     * onEnabled or when onCreate gets a saved bundle. onResume reads a false value to mean the app
     * is coming back from the background.
     */
    public static boolean inForeground;
    /**
     * Static, so the bottom-bar selection carries across every activity of this type. Its values
     * are menu item ids, which populateBottomNav sets to list positions. clearFragmentSelection
     * resets it to 0.
     */
    public static int selectedNavItemId;
    /**
     * Read only by getNotificationBadgeCount, which adds one to the badge when
     * checkTransactionExpired reports true.
     */
    public static McwUtils navBadgeState;
    /**
     * Created lazily in onResume and bound to the resumed activity, then unbound in onPause.
     * Refresh messages sent while no activity is bound are ignored by handleMessage.
     */
    public static ActivityRefreshHandler refreshHandler;
    /**
     * Process-wide timer instance. Every dispatched key or touch event cancels and resumes it.
     * onPause pauses it and removes the listener, and onResume sets this activity as the listener
     * and checks for a timeout.
     */
    public final SessionTimer sessionTimer;
    /**
     * The fragment that builds and prepares legacy dialogs through onCreateDialog and
     * onPrepareDialog. It is chosen by class name in showCallerDialog and restoreDialogFragment.
     */
    public BaseBankingFragment dialogFragment;
    /**
     * Created on the first addOnDestroyListener call. In onDestroy each entry receives
     * onAttach(this), and then the list is cleared.
     */
    public List<ContextListener> onDestroyListeners;
    /**
     * Looked up again by findBottomNav after every content inflation, and null when the layout has
     * no bottom_nav_include. updateBottomNav, showBottomNav, hideBottomNav and refreshNavigation
     * check for null, while getSelectedNavItemId, populateBottomNav and navigateToItem expect it
     * to be present.
     */
    public BottomNavigationView bottomNav;
    /**
     * Container from ifs_activity_layout that receives appended screen layouts when content is not
     * replaced.
     */
    public LinearLayout dynamicContainer;
    public ActionBarWrapper actionBar;
    public final ActivityUiHelper activityUiHelper = new ActivityUiHelper(this);
    /**
     * The navigation item this screen shows. It is taken from the pending NavigationRequest in
     * onCreate, replaced when a bottom-bar item matches, and read first by getLabel.
     */
    public Item currentItem;
    public NavigationRequest navigationState;
    public AppNavigator appServices;
    public CommandRunner commandRunner;
    /**
     * Null until the first putFragment or commitFragment, then a LinkedHashMap. Its insertion
     * order is the order in which fragments are offered events. Putting a fragment again for an
     * existing container id replaces the value but keeps the original position.
     */
    public Map<Integer, BaseBankingFragment> fragmentsById;
    /**
     * Set to this in onCreate. The Up action sends its synthetic Back key events through it.
     */
    public Activity hostActivity;
    public NavigationSelectionListener selectionListener;
    public Toolbar toolbar;
    public final ToolbarHelper toolbarHelper = new ToolbarHelper(this);
    /**
     * Feature id of the last bottom-bar item that matched a menu entry. It is passed to
     * selectionListener, and stays null until an item has matched.
     */
    public String pendingFeatureId;
    /**
     * True from onPause until the next onResume. onCreate reads it back from the saved bundle
     * under CurrentActivityState.
     */
    public boolean currentActivityState;
    /**
     * Set in onResume from the session timer check, or set to true when a stored login status is
     * found with no pending request.
     */
    public boolean forceLogout = false;
    public boolean menuActionPending = false;
    /**
     * Recorded together with timeoutType by onPosition so that logoutToLogin can pass the timeout
     * details to the login screen. -1 means no timeout was recorded.
     */
    public boolean sessionTimedOut = false;
    public int timeoutType = -1;
    public boolean navigationPending = false;
    /**
     * Reported as the result of isConfirmed.
     */
    public boolean loggingOut = false;
    /**
     * The two listeners are kept in final fields so that updateBottomNav can detach them and
     * reattach the same instances.
     */
    public final NavigationBarView.OnItemSelectedListener onItemSelectedListener;
    public final NavigationBarView.OnItemReselectedListener onItemReselectedListener;

    static {
        inForeground = true;
        navBadgeState = new McwUtils();
        refreshHandler = null;
        selectedNavItemId = 0;
    }

    /**
     * Gets the shared timer and binds the bottom-bar callbacks as method references once, so the
     * listener identity stays the same for the life of the activity.
     */
    public IFSActivityController() {
        this.sessionTimer = SessionTimer.getInstance();
        this.currentActivityState = false;
        this.onItemSelectedListener = this::onBottomNavSelected;
        this.onItemReselectedListener = this::onBottomNavReselected;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
        super.onPrepareDialog(id, dialog, bundle);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Hides the keyboard before any legacy dialog is shown. Preparation is then delegated to
        // dialogFragment, and nothing else happens when it is null.
        this.hideKeyboard();
        BaseBankingFragment baseBankingFragment = this.dialogFragment;
        if (baseBankingFragment != null) {
            baseBankingFragment.prepareDialog(id, dialog);
        }
    }

    /**
     * Returns 0 when logged out. Otherwise the stored count is increased by one for an expired
     * transaction when the feature is enabled, by one for a new message of the day, and by the
     * new-feature count. Example: stored 3, expired transaction adds 1 to give 4, new message of
     * the day gives 5, and 2 new features give 7.
     */
    public static int getNotificationBadgeCount() {
        if (!SessionState.getInstance().isLoggedIn()) {
            return 0;
        }
        int notificationCount = IFSActivityController.getNewNotificationCount();
        if (Utils.isPelnoViaEnabled() && navBadgeState.checkTransactionExpired()) {
            ++notificationCount;
        }
        // A login message adds a badge only when it is also a new message of the day; an older
        // login message leaves the count unchanged.
        int badgeCount = notificationCount;
        if (LoginMessageHelper.hasLoginMessage()) {
            badgeCount = notificationCount;
            if (LoginMessageHelper.hasNewMessageOfTheDay()) {
                badgeCount = notificationCount + 1;
            }
        }
        return badgeCount + Utils.getNewFeatureCount();
    }

    public static int getNewNotificationCount() {
        return Prefs.getInt("NEW_NOTIFICATION_COUNT");
    }

    public static void setInForeground(boolean foreground) {
        inForeground = foreground;
    }

    /**
     * Any count below 1, zero or negative, removes the key instead of storing it.
     */
    public static void setNewNotificationCount(int count) {
        if (count < 1) {
            Prefs.remove("NEW_NOTIFICATION_COUNT");
        } else {
            Prefs.putInt("NEW_NOTIFICATION_COUNT", count);
        }
    }

    public static void incrementNotificationCount() {
        // Read-modify-write on Prefs with no locking. Afterwards the refresh handler is pinged so
        // the bound activity, if any, can update its menu.
        Prefs.putInt("NEW_NOTIFICATION_COUNT", Prefs.getInt("NEW_NOTIFICATION_COUNT") + 1);
        ActivityRefreshHandler activityRefreshHandler = refreshHandler;
        if (activityRefreshHandler != null) {
            activityRefreshHandler.sendEmptyMessage(ActivityRefreshHandler.messageWhat);
        }
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    public static boolean isBankingEnabled() {
        // Decides in setHeaderVisibility whether the layout's Btn_Logout is shown and wired to
        // onClick.
        return PlatformUtils.isTablet();
    }

    /** Screens inflate the themed widgets (CustomViewFactory) while the branding is active. */
    public static boolean useCustomViewFactory() {
        return ThemeResolver.instance.isBrandingActive();
    }

    public static boolean matchesMenuItem(MenuItem menuItem, Item item) {
        // Items are matched to menu entries by label content only, so two items with the same
        // label cannot be told apart.
        return item.fetchLabel().contentEquals(menuItem.getTitle());
    }

    public static void sendRefreshMessage() {
        ActivityRefreshHandler activityRefreshHandler = refreshHandler;
        if (activityRefreshHandler != null) {
            activityRefreshHandler.sendEmptyMessage(ActivityRefreshHandler.messageWhat);
        }
    }

    @Override
    public boolean isConfirmed() {
        return this.loggingOut;
    }

    public ActionBarWrapper getActionBarWrapper() {
        return this.actionBar;
    }

    /**
     * Removes only the map entry. No fragment transaction is run, so the fragment itself stays
     * attached.
     */
    public synchronized void removeFragment(int containerId) {
        Map<Integer, BaseBankingFragment> map = this.fragmentsById;
        if (map != null) {
            map.remove(containerId);
        }
    }

    /**
     * Reads the widget's current selection directly, so bottomNav must have been found first.
     */
    public int getSelectedNavItemId() {
        return this.bottomNav.getSelectedItemId();
    }

    /**
     * Chooses the light or dark application theme from the brand colour asset. onCreate calls it
     * before super.onCreate so the inflated views pick it up.
     */
    public void applyAppTheme() {
        if (ColorContainer.getInstance().assetIsLight()) {
            this.setTheme(R.style.applicationTheme);
        } else {
            this.setTheme(R.style.applicationThemeDark);
        }
    }

    /**
     * Takes the first id that is not -1, in this order: the BOTTOM_NAV_SELECTION_ID extra; the
     * More tab position when NavigationHelper is enabled; then resolveDefaultNavId. Example: extra
     * 2 gives 2. With no extra, the helper enabled and More at 4, it gives 4. With the helper
     * disabled, the default is used.
     */
    public int resolveSelectedNavId() {
        int n;
        int n2 = n = this.getIntent().getIntExtra("BOTTOM_NAV_SELECTION_ID", -1);
        if (n == -1) {
            n2 = n;
            if (NavigationHelper.getEnabled()) {
                n2 = NavigationManager.instance.getPositionOfStatic(StaticNavigationItem.MORE);
            }
        }
        n = n2;
        if (n2 == -1) {
            n = this.resolveDefaultNavId();
        }
        return n;
    }

    /**
     * Finds the fragment whose class name was saved by saveDialogFragment, giving null if no
     * tracked fragment matches. The key is removed so a later pass over the same bundle does not
     * pick it up again.
     */
    public final void restoreDialogFragment(Bundle bundle) {
        if (bundle != null) {
            this.dialogFragment = this.findFragmentByClassName(bundle.getString("KEY_DIALOG_FRAGMENT"));
            bundle.remove("KEY_DIALOG_FRAGMENT");
        }
    }

    /**
     * SSO items are found by the web view title extra and NPM by the title extra, both through a
     * label lookup. Any other static item uses its fixed position. With no static item the result
     * is -1.
     */
    public int resolveDefaultNavId() {
        StaticNavigationItem staticNavigationItem = this.getCurrentNavigationItem();
        if (staticNavigationItem == null) {
            return -1;
        }
        if (staticNavigationItem.getType() == Item.Type.SSO) {
            return NavigationManager.instance.indexOfLabel(this.getIntent().getStringExtra("KEY_SSO_WEBVIEW_TITLE"));
        }
        if (staticNavigationItem == StaticNavigationItem.NPM) {
            return NavigationManager.instance.indexOfLabel(this.getIntent().getStringExtra("title"));
        }
        return NavigationManager.instance.getPositionOfStatic(staticNavigationItem);
    }

    /**
     * Saves only the class name. Restoring works only if fragmentsById then holds a fragment of
     * exactly that class.
     */
    public final void saveDialogFragment(Bundle bundle) {
        BaseBankingFragment baseBankingFragment = this.dialogFragment;
        if (baseBankingFragment != null) {
            bundle.putString("KEY_DIALOG_FRAGMENT", baseBankingFragment.getClass().getName());
        }
    }

    /**
     * The Caller Fragment entry names the fragment class that will own the dialog. showDialog then
     * reaches onCreateDialog and onPrepareDialog, which delegate to that fragment.
     */
    @Override
    public void showCallerDialog(int id, Bundle bundle) {
        this.dialogFragment = this.findFragmentByClassName(bundle.getString("Caller Fragment"));
        this.showDialog(id);
    }

    /**
     * Does nothing when logged out or when there is no bar. -1 keeps the current static selection,
     * while any other id replaces it.
     */
    public void updateBottomNav(int navItemId) {
        if (!SessionState.getInstance().isLoggedIn()) return;
        BottomNavigationView bottomNavigationView = this.bottomNav;
        if (bottomNavigationView == null) return;
        if (navItemId != -1 && navItemId != selectedNavItemId) {
            selectedNavItemId = navItemId;
        }
        // The listeners are removed before the selection is set in code, so this change does not
        // trigger onBottomNavSelected and start navigation. They are reattached at the end in
        // either case.
        if (selectedNavItemId != bottomNavigationView.getSelectedItemId()) {
            this.bottomNav.setOnItemSelectedListener(null);
            this.bottomNav.setOnItemReselectedListener(null);
            this.bottomNav.setSelectedItemId(selectedNavItemId);
        }
        // Tab colours are applied again on every call, so a branding change is picked up the next
        // time the bar updates.
        ColorStateList colorStateList = ColorConfig.getBottomTabColors();
        this.bottomNav.setItemIconTintList(colorStateList);
        this.bottomNav.setItemTextColor(colorStateList);
        this.bottomNav.setOnItemSelectedListener(this.onItemSelectedListener);
        this.bottomNav.setOnItemReselectedListener(this.onItemReselectedListener);
    }

    @Override
    public void setHeaderVisibility(int visibility) {
        // The layout's logout button follows visibility only when isBankingEnabled; the action bar
        // logout item follows it in either case.
        if (IFSActivityController.isBankingEnabled()) {
            ActionBarWrapper actionBarWrapper = this.actionBar;
            if (actionBarWrapper != null) {
                actionBarWrapper.setUpItemVisibility(visibility);
                View view = (Button)this.findViewById(R.id.Btn_Logout);
                if (view != null) {
                    view.setVisibility(visibility);
                    view.setOnClickListener((View.OnClickListener)this);
                }
            }
        } else {
            ActionBarWrapper actionBarWrapper = this.actionBar;
            if (actionBarWrapper != null) {
                actionBarWrapper.setUpItemVisibility(visibility);
            }
        }
    }

    /**
     * Matches the exact runtime class name and returns the first match in insertion order. An
     * instance of a subclass does not match, and a null name gives null.
     */
    public BaseBankingFragment findFragmentByClassName(String className) {
        if (className != null) {
            Map<Integer, BaseBankingFragment> map = this.fragmentsById;
            if (map != null) {
                Iterator<Integer> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    int containerId = iterator.next();
                    BaseBankingFragment baseBankingFragment = this.fragmentsById.get(containerId);
                    if (!baseBankingFragment.getClass().getName().equals(className)) continue;
                    return baseBankingFragment;
                }
            }
        }
        return null;
    }

    /**
     * Appends the layout to dynamicContainer instead of replacing the whole content view.
     */
    public final void setupDynamicContent(int layoutId, int[] containerIds) {
        this.inflateContent(layoutId, containerIds, false);
    }

    public synchronized BaseBankingFragment getFragmentById(int containerId) {
        Map<Integer, BaseBankingFragment> map = this.fragmentsById;
        if (map != null) {
            return map.get(containerId);
        }
        return null;
    }

    /**
     * With replaceContent true, the layout replaces the whole content view; otherwise it is
     * appended to dynamicContainer. The fragment map is built only once and only outside fragment
     * mode. It keeps the order of containerIds, which decides which fragment sees back, key and
     * timeout events first.
     */
    public final void inflateContent(int layoutId, int[] containerIds, boolean replaceContent) {
        // Inflating with the container as parent but attachToRoot false gives the new root its
        // LayoutParams; addView then attaches it.
        if (!replaceContent) {
            View view = this.getLayoutInflater().inflate(layoutId, (ViewGroup)this.dynamicContainer, false);
            this.dynamicContainer.addView(view);
        } else {
            this.setContentView(layoutId);
        }
        // The bottom bar and the shadow view are looked up only after inflation, because either
        // may be part of the new layout.
        this.findBottomNav();
        View view = this.findViewById(R.id.header_drop_shadow);
        if (view != null && !ColorContainer.getInstance().getHasShadow()) {
            view.setVisibility(View.GONE);
        }
        // findFragmentById gives null for containers that do not yet hold a fragment, and
        // putFragment skips those. They are never added later by this method, because the map is
        // then no longer null.
        if (!this.isFragmentMode() && this.fragmentsById == null && containerIds != null && containerIds.length > 0) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            for (int i = 0; i < containerIds.length; ++i) {
                this.putFragment((BaseBankingFragment)fragmentManager.findFragmentById(containerIds[i]), containerIds[i]);
            }
        }
    }

    /**
     * Overridden by screens that belong to a fixed navigation entry; null here means the screen
     * has none.
     */
    public StaticNavigationItem getCurrentNavigationItem() {
        return null;
    }

    /**
     * When content is replaced, dynamicContainer is hidden. When it is appended, the view goes
     * into that container. In both cases the bottom bar is found again and the shadow setting is
     * applied.
     */
    public final void setContentViewOrAppend(View view, boolean replaceContent) {
        if (replaceContent) {
            this.setContentView(view);
            this.dynamicContainer.setVisibility(View.GONE);
        } else {
            this.dynamicContainer.addView(view);
        }
        this.findBottomNav();
        // The parameter variable is reused to hold the header shadow view.
        view = this.findViewById(R.id.header_drop_shadow);
        if (view != null && !ColorContainer.getInstance().getHasShadow()) {
            view.setVisibility(View.GONE);
        }
    }

    public void setToolbarScrollFlags() {
        ((AppBarLayout.LayoutParams)this.toolbar.getLayoutParams()).setScrollFlags(5);
    }

    public String getTitleText() {
        return this.getLabel();
    }

    public final void setCurrentActivityState(boolean state) {
        this.currentActivityState = state;
    }

    /**
     * The label comes from currentItem first. Otherwise it comes from the navigation item with the
     * static item's id, then from the static item's string resource. With neither item, the result
     * is empty.
     */
    public String getLabel() {
        if (this.currentItem != null) {
            return this.currentItem.fetchLabel();
        }
        StaticNavigationItem staticNavigationItem = this.getCurrentNavigationItem();
        if (staticNavigationItem != null) {
            Item item = NavigationManager.instance.findItemById(staticNavigationItem.getId());
            if (item != null) {
                return item.fetchLabel();
            }
            return Utils.getResourceString(staticNavigationItem.getLabelResourceId());
        }
        return "";
    }

    @Override
    public void onEnabled() {
        IFSActivityController.setInForeground(true);
    }

    /**
     * Looks up the platform status_bar_height dimension by name; 0 from getIdentifier means it was
     * not found, so 0 is returned.
     */
    public final int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * findAny on this sequential stream returns one matching item, or null when no label matches.
     */
    public final Item findItemForMenu(MenuItem menuItem) {
        return NavigationManager.instance.getNavigationItems().stream().filter(item -> IFSActivityController.matchesMenuItem(menuItem, item)).findAny().orElse(null);
    }

    public void setSelectionListener(NavigationSelectionListener navigationSelectionListener) {
        this.selectionListener = navigationSelectionListener;
    }

    /**
     * NavigationHelper is disabled when the current label equals the current route, ignoring case,
     * and only then. After that the item is navigated to.
     */
    public final void applyNavItem(Item item) {
        if (this.isMoreFeature(Utils.getCurrentLabel())) {
            NavigationHelper.setEnabled(false);
        }
        this.navigateToItem(item);
    }

    public void refreshTitle() {
        this.onMessage(this.getTitleText());
    }

    public final void handleTouchOutside(MotionEvent motionEvent, View view) {
        // The keyboard is hidden when the finger lifts outside a focused EditText, or when nothing
        // has focus. A focused view of any other type leaves the keyboard as it is.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (view != null) {
                // Raw screen coordinates are compared with the view's on-screen bounds, so
                // scrolling and nesting do not affect the test.
                if (!this.isTouchInsideView(motionEvent.getRawX(), motionEvent.getRawY(), view) && view instanceof EditText) {
                    this.hideKeyboard();
                }
            } else {
                this.hideKeyboard();
            }
        }
    }

    /**
     * Stamps the last activity time, pauses the timer and removes the listener, so timeouts are
     * not delivered to an activity that is not resumed. onResume reattaches it.
     */
    public void resetSessionTimer() {
        this.sessionTimer.setLastActivityTime(System.currentTimeMillis());
        this.sessionTimer.pause();
        this.sessionTimer.setListener(null);
    }

    @Override
    public void onMessage(String message) {
        ActionBarWrapper actionBarWrapper = this.actionBar;
        if (actionBarWrapper != null) {
            actionBarWrapper.setTitle(message);
        }
    }

    /**
     * Shared by the layout logout button and the action-bar logout item. Fragments are offered
     * onBackAction in map order. selectedNavItemId is then reset to 0 whether or not any fragment
     * handled the action.
     */
    public void clearFragmentSelection() {
        Map<Integer, BaseBankingFragment> map = this.fragmentsById;
        if (map != null) {
            Iterator<Integer> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                int containerId = iterator.next();
                // Stops at the first fragment that handles the action
                if (this.fragmentsById.get(containerId).onBackAction()) break;
            }
        }
        selectedNavItemId = 0;
    }

    /**
     * The toolbar is padded by the status bar height each time insets are applied.
     */
    public void setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener((View)this.toolbar, this::applyStatusBarPadding);
    }

    /**
     * Applies only when the requested tab is the More position, the current route is not More, and
     * currentItem is set. It then records the item's feature id as the current label and shows the
     * Up arrow.
     */
    public final void handleMoreTab(int navItemId) {
        if (this.currentItem != null && !this.isMoreFeature("More") && navItemId == NavigationManager.instance.getPositionOfStatic(StaticNavigationItem.MORE)) {
            Utils.setCurrentLabel(this.currentItem.getFeatureId());
            this.actionBar.setHomeAsUpEnabled(true);
        }
    }

    /**
     * The menu is cleared and rebuilt. Each item's id is its list index 0 to n-1, which is why nav
     * ids elsewhere are positions.
     */
    public final void populateBottomNav() {
        this.bottomNav.getMenu().clear();
        List<Item> list = NavigationManager.instance.getNavigationItems();
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView)this.bottomNav.getChildAt(0);
        for (int i = 0; i < list.size(); ++i) {
            Item item = list.get(i);
            MenuItem menuItem = this.bottomNav.getMenu().add(0, i, 0, item.fetchLabel());
            NavigationHelper.loadMenuIcon(item.getIconUrl(), menuItem, item.getDefaultDrawable());
            ((BottomNavigationItemView)bottomNavigationMenuView.getChildAt(i)).setContentDescription(item.fetchLabel());
            int itemNotificationCount = NavigationHelper.getItemNotificationCount(item);
            // Badges are created only for counts above zero; items with no notifications are
            // skipped.
            if (itemNotificationCount <= 0) continue;
            BadgeDrawable badgeDrawable = this.bottomNav.getOrCreateBadge(i);
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(itemNotificationCount);
        }
    }

    /**
     * When NavigationHelper is enabled, it is turned off and the current label cleared before
     * navigation, so the destination does not open in More mode.
     */
    public final void handleNonMoreItem(Item item) {
        if (NavigationHelper.getEnabled()) {
            NavigationHelper.setEnabled(false);
            Utils.setCurrentLabel(null);
        }
        this.navigateToItem(item);
    }

    public void initAppServices() {
        this.appServices.initLandaRo(this.getApplication());
    }

    public void hideBottomNav() {
        BottomNavigationView bottomNavigationView = this.bottomNav;
        if (bottomNavigationView != null) {
            bottomNavigationView.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each content change. When logged in, the bar is filled from NavigationManager.
     */
    public final void findBottomNav() {
        this.bottomNav = (BottomNavigationView)this.findViewById(R.id.bottom_nav_include);
        if (this.bottomNav == null) {
            return;
        }
        if (SessionState.getInstance().isLoggedIn()) {
            this.populateBottomNav();
        } else {
            this.hideBottomNav(); // before sign-in there is no menu to show
        }
    }

    /**
     * Uses the same Loading_Dialog tag as showLoadingDialog. If no such fragment exists, nothing
     * happens.
     */
    public final void dismissLoadingDialog() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("Loading_Dialog");
        if (fragment instanceof DialogFragment) {
            ((DialogFragment)fragment).dismiss();
        }
    }

    /**
     * True when the requested feature is More, ignoring case, and the current route is not already
     * More.
     */
    public final boolean isMoreItemRequested(String feature) {
        return this.matchesFeature("More", feature) && !this.isMoreFeature("More");
    }

    public void showBottomNav() {
        BottomNavigationView bottomNavigationView = this.bottomNav;
        if (bottomNavigationView == null) {
            return;
        }
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    public boolean isActivityStateRestored() {
        return this.currentActivityState;
    }

    public void showErrorStatus(ErrorStatus errorStatus) {
        ErrorDialogFragment.newInstance(errorStatus, this::onErrorAction).show(this.getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
    }

    /**
     * Calling it more than once is harmless: an existing dialog with the tag is kept and only made
     * non-cancelable, so no second one is stacked.
     */
    public final void showLoadingDialog() {
        DialogFragment loadingDialog = (DialogFragment)this.getSupportFragmentManager().findFragmentByTag("Loading_Dialog");
        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
        }
        if (loadingDialog == null) {
            loadingDialog = new DialogFragment(R.layout.loading_dialog_fragment);
            loadingDialog.setCancelable(false);
            loadingDialog.show(this.getSupportFragmentManager(), "Loading_Dialog");
        }
    }

    /**
     * Compares the shared static selection with the widget's live selection. handleMenuItem and
     * handleNavigationAction use the result to choose a path.
     */
    public final boolean isNavSelectionChanged() {
        this.bottomNav.getSelectedItemId();
        this.bottomNav.getSelectedItemId();
        return selectedNavItemId != this.bottomNav.getSelectedItemId();
    }

    /**
     * Runs only when the app is in the foreground and the device has a network connection. KEEP
     * means a pending work item with the same name is not replaced, so repeated timeouts queue one
     * logout worker.
     */
    public void scheduleLogoutWorker(String workName) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        if (Utils.isAppInForeground()) {
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(LogoutWorker.class).setConstraints(constraints).build();
            WorkManager.getInstance(Utils.getAppContext()).enqueueUniqueWork(workName, ExistingWorkPolicy.KEEP, workRequest);
        }
    }

    /**
     * Case-insensitive equality with the current route. A null feature gives false.
     */
    public final boolean isMoreFeature(String feature) {
        return this.matchesFeature(Utils.getCurrentRoute(), feature);
    }

    /**
     * Rebuilds the bar and then selects the resolved id. The order matters because updateBottomNav
     * needs the rebuilt menu ids.
     */
    public void refreshNavigation() {
        if (this.bottomNav == null) {
            return;
        }
        this.populateBottomNav();
        this.updateBottomNav(this.resolveSelectedNavId());
    }

    public boolean isFragmentMode() {
        return false;
    }

    /**
     * Handles three action-bar ids and returns true for each: header logout clears fragment
     * selection, Up becomes Back, and notifications opens MessagesActivity. Any other id gives
     * false.
     */
    @Override
    public boolean isHandled(int itemId) {
        if (itemId == R.id.app_header_logout) {
            AnalyticsTracker.logAppEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR);
            this.clearFragmentSelection();
            return true;
        }
        // Up becomes a synthetic Back key press (down, then up) sent through hostActivity. Like a
        // real Back press, it restarts the session timer and reaches fragments before the activity.
        if (itemId == android.R.id.home) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            this.hostActivity.dispatchKeyEvent(keyEvent);
            this.hostActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }
        if (itemId == R.id.app_header_notification) {
            Intent intent = new Intent(this.getApplicationContext(), MessagesActivity.class);
            this.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Null feature gives false. A null route also gives false, because equalsIgnoreCase(null) is
     * false.
     */
    public final boolean matchesFeature(String route, String feature) {
        if (feature != null) {
            return feature.equalsIgnoreCase(route);
        }
        return false;
    }

    @Override
    public boolean onEvent(int n, Object object) {
        return false;
    }

    /**
     * With tracked fragments, the timeout is offered to each in order until one returns true. With
     * no map and a logged-in session, the timeout is recorded, a logout worker is scheduled and
     * logout runs here.
     */
    @Override
    public void onPosition(int timeoutType) {
        Map<Integer, BaseBankingFragment> map = this.fragmentsById;
        if (map != null) {
            Iterator<Integer> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                int containerId = iterator.next();
                // Stops at the first fragment that handles the timeout
                if (this.fragmentsById.get(containerId).onSessionTimeout(timeoutType)) break;
            }
        } else if (SessionState.getInstance().isLoggedIn()) {
            this.sessionTimedOut = true;
            this.timeoutType = timeoutType;
            this.scheduleLogoutWorker("ifs-activity-logout-worker");
            this.logout();
        }
    }

    /**
     * True when the current route is one of the four support chat, voice, video or navigation
     * routes. handleMenuItem then navigates even when the selection has not changed.
     */
    public final boolean isGliaFeature() {
        return Objects.equals(Utils.getCurrentRoute(), StaticNavigationItem.GLIA_CHAT.getId()) ||
                Objects.equals(Utils.getCurrentRoute(), StaticNavigationItem.GLIA_VOICE.getId()) ||
                Objects.equals(Utils.getCurrentRoute(), StaticNavigationItem.GLIA_VIDEO.getId()) ||
                Objects.equals(Utils.getCurrentRoute(), StaticNavigationItem.GLIA_NAV.getId());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Any key press counts as user activity and restarts the timer before dispatch.
        SessionTimer sessionTimer = this.sessionTimer;
        if (sessionTimer != null) {
            sessionTimer.cancelTimer();
            this.sessionTimer.resume();
        }
        boolean handled = false;
        Map<Integer, BaseBankingFragment> map = this.fragmentsById;
        // Down and up events both go to fragments in map order. The first fragment that returns
        // true consumes the event, and super sees it only when none does.
        if (map != null) {
            Iterator<Integer> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                int containerId = iterator.next();
                handled = this.fragmentsById.get(containerId).dispatchKeyEvent(keyEvent);
                if (!handled) continue;
                break;
            }
        }
        if (!handled) {
            return super.dispatchKeyEvent(keyEvent);
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        SessionTimer sessionTimer = this.sessionTimer;
        if (sessionTimer != null) {
            sessionTimer.cancelTimer();
            this.sessionTimer.resume();
        }
        // Views get the touch first. Focus is then read after dispatch, so a tap that moved focus
        // is judged by the new focused view.
        boolean handled = super.dispatchTouchEvent(motionEvent);
        this.handleTouchOutside(motionEvent, this.getCurrentFocus());
        return handled;
    }

    /**
     * Strict bounds put the edges outside. Example: a view with left 100 and width 50 counts x =
     * 120 as inside, while x = 100 and x = 150 are outside.
     */
    public final boolean isTouchInsideView(float rawX, float rawY, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        return rawX > (float)left && rawX < (float)(view.getWidth() + left) && rawY > (float)top && rawY < (float)(view.getHeight() + top);
    }

    public boolean isForceLogout() {
        return this.forceLogout;
    }

    @Override
    public void onItem(int n) {
    }

    /**
     * Returning true makes the bar show the tapped item as selected.
     */
    public final boolean onBottomNavSelected(MenuItem menuItem) {
        this.handleNavItemClick(menuItem);
        return true;
    }

    /**
     * A second tap on the selected tab sets the session flag to true and runs the full menu
     * handling; the select path sets it to false instead.
     */
    public final void onBottomNavReselected(MenuItem menuItem) {
        Utils.setSessionFlag(true);
        this.handleMenuItem(menuItem);
    }

    /**
     * A null fragment is ignored. Putting again for an existing id keeps that id's original place
     * in the order.
     */
    public synchronized void putFragment(BaseBankingFragment baseBankingFragment, int containerId) {
        if (baseBankingFragment != null) {
            if (this.fragmentsById == null) {
                this.fragmentsById = new LinkedHashMap<Integer, BaseBankingFragment>();
            }
            this.fragmentsById.put(containerId, baseBankingFragment);
        }
    }

    public synchronized boolean addFragmentToBackStack(BaseBankingFragment baseBankingFragment, int containerId) {
        return this.addFragmentOptional(baseBankingFragment, containerId, true);
    }

    /**
     * Only top padding is set; left, right and bottom padding are reset to 0. The insets are
     * returned unchanged so other listeners still see them.
     */
    public final WindowInsetsCompat applyStatusBarPadding(View view, WindowInsetsCompat windowInsets) {
        view.setPadding(0, this.getStatusBarHeight((Context)this), 0, 0);
        return windowInsets;
    }

    @Override
    public void onDisabled() {
        // Called right after startActivity so the fade transition applies to that launch.
        this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    public synchronized boolean addFragmentWithTag(BaseBankingFragment baseBankingFragment, int containerId, String tag) {
        return this.commitFragment(baseBankingFragment, containerId, true, tag);
    }

    public synchronized boolean addFragmentOptional(BaseBankingFragment baseBankingFragment, int containerId, boolean addToBackStack) {
        return this.commitFragment(baseBankingFragment, containerId, addToBackStack, null);
    }

    /**
     * BACK and DISMISS close the activity; any other action leaves it open.
     */
    public final void onErrorAction(ErrorStatus.Action action) {
        if (ErrorStatus.Action.BACK == action || ErrorStatus.Action.DISMISS == action) {
            this.finish();
        }
    }

    /**
     * Replaces whatever the container holds, optionally adding to the back stack. commit only
     * schedules the transaction, but the map entry is updated at once. The result is false only
     * for a null fragment.
     */
    public boolean commitFragment(BaseBankingFragment baseBankingFragment, int containerId, boolean addToBackStack, String tag) {
        synchronized (this) {
            if (baseBankingFragment == null) {
                return false;
            }
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(containerId, baseBankingFragment, tag);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commit();
            if (this.fragmentsById == null) {
                this.fragmentsById = new LinkedHashMap<Integer, BaseBankingFragment>();
            }
            this.fragmentsById.put(containerId, baseBankingFragment);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // The layout logout button uses the same path as the action-bar logout item.
        if (view.getId() == R.id.Btn_Logout) {
            this.clearFragmentSelection();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The navigation request is read before the theme and super.onCreate, so currentItem is
        // ready for refreshTitle at the end.
        this.hostActivity = this;
        this.menuActionPending = false;
        this.navigationState = NavigationManager.getNavigationInfo();
        NavigationRequest navigationRequest = this.navigationState;
        if (navigationRequest != null) {
            this.currentItem = navigationRequest.getTargetItem();
        }
        this.applyAppTheme();
        // applyAppTheme must come before this call for the theme to take effect.
        super.onCreate(bundle);
        // App Center is started once per process with the crash and analytics modules, and the
        // institution id is set as a custom property.
        if (!AppCenter.isConfigured()) {
            AppCenter.start(this.getApplication(), "APP_CENTER_SECRET_PLACEHOLDER", Crashes.class, Analytics.class);
            CustomProperties customProperties = new CustomProperties();
            customProperties.set("FIID", Utils.getResourceString(R.string.fiid));
            AppCenter.setCustomProperties(customProperties);
        }
        Window window = this.getWindow();
        ThemeResolver themeResolver = ThemeResolver.instance;
        Utils.setStatusBarColor(window, themeResolver.getDividerColor());
        // FLAG_SECURE keeps the window out of screenshots and out of displays that are not secure.
        if (Utils.isSecurityCurtainEnabled()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.setContentView(R.layout.ifs_activity_layout);
        this.toolbar = (Toolbar)this.findViewById(R.id.common_toolbar);
        this.toolbar.setBackgroundColor(themeResolver.getDividerColor());
        this.toolbar.setTitleTextColor(themeResolver.getButtonColor());
        this.toolbar.getOverflowIcon().setTint(themeResolver.getButtonColor());
        this.dynamicContainer = (LinearLayout)this.findViewById(R.id.dynamic_content);
        this.actionBar = new ActionBarWrapper(this);
        // setSupportActionBar must come before the wrapper configures menu and Up handling so they
        // apply to this toolbar.
        this.setSupportActionBar(this.toolbar);
        this.actionBar.addListener(this);
        this.actionBar.setHomeAsUpEnabled(true);
        if (ColorContainer.getInstance().assetIsLight()) {
            this.actionBar.setMenuResource(R.menu.ab_basic_menu);
        } else {
            this.actionBar.setMenuResource(R.menu.ab_basic_menu_dark);
        }
        this.actionBar.setUpMenuItem(R.id.app_header_logout);
        // A non-null bundle means the activity is being recreated. The foreground flag and state
        // are restored, and fragments already in the FragmentManager are reattached to the map.
        if (bundle != null) {
            IFSActivityController.setInForeground(true);
            this.setCurrentActivityState(bundle.getBoolean("CurrentActivityState", this.currentActivityState));
            this.restoreFragments();
        }
        this.refreshTitle();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Returns null when no fragment owns dialogs, and the platform then shows nothing for that
        // id.
        BaseBankingFragment baseBankingFragment = this.dialogFragment;
        if (baseBankingFragment != null) {
            return baseBankingFragment.createDialog(id);
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.actionBar.prepareMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Listeners are called after super.onDestroy, each with this activity, and the list is
        // cleared so they are not called twice.
        super.onDestroy();
        ActionBarWrapper actionBarWrapper = this.actionBar;
        if (actionBarWrapper != null) {
            actionBarWrapper.clearListeners();
        }
        List<ContextListener> list = this.onDestroyListeners;
        if (list != null) {
            Iterator<ContextListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                iterator.next().onAttach(this);
            }
            this.onDestroyListeners.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        Map<Integer, BaseBankingFragment> map = this.fragmentsById;
        // Only the first Back press (repeat count 0) is offered to fragments. Held-key repeats and
        // all other keys go straight to super.
        if (map != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            Iterator<Integer> iterator = this.fragmentsById.keySet().iterator();
            while (iterator.hasNext()) {
                int containerId = iterator.next();
                handled = this.fragmentsById.get(containerId).onKeyEvent(keyCode, keyEvent);
                if (!handled) continue;
                break;
            }
        }
        if (!handled) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return handled;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as in onResume, see the new extras.
        this.setIntent(intent);
        // When the new intent resolves to a tab, the switch has no animation and the session timer
        // is stamped and paused.
        if (this.resolveSelectedNavId() != -1) {
            this.overridePendingTransition(0, 0);
            this.resetSessionTimer();
        }
        // Every tracked fragment receives the intent; there is no early stop here.
        Map<Integer, BaseBankingFragment> map = this.fragmentsById;
        if (map != null) {
            Iterator<Integer> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                int containerId = iterator.next();
                this.fragmentsById.get(containerId).onNewIntent(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = false;
        ActionBarWrapper actionBarWrapper = this.actionBar;
        if (actionBarWrapper != null) {
            // The action-bar wrapper sees the click first, and the platform default runs only when
            // the wrapper does not handle it.
            handled = actionBarWrapper.dispatchMenuItemClick(menuItem);
        }
        if (!handled) {
            return super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

    @Override
    public void onPause() {
        // The paused state is marked and the timer detached before super.onPause. The refresh
        // handler is unbound so refresh messages are not acted on while this activity is paused.
        this.setCurrentActivityState(true);
        this.resetSessionTimer();
        ActivityRefreshHandler activityRefreshHandler = refreshHandler;
        if (activityRefreshHandler != null) {
            activityRefreshHandler.setActivity(null);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 5 is the CALL_PHONE request code used by callPhone
        if (requestCode != 5) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Clears the requesting flag so a later callPhone can ask again. On grant, the configured
        // institution phone number is dialled, not the number passed to callPhone.
        PermissionUtils.setRequestingPermission(false);
        if (PermissionUtils.allGranted(grantResults)) {
            Utils.callPhone(ConfigLoader.load(FISpecificConfiguration.class).getPhone().getPhoneNumber());
            AnalyticsTracker.logAppEvent(IfsAppEvent.CALL);
        } else if (SessionState.getInstance().isLoggedIn()) {
            PermissionUtils.showSettingsDialogOptionalFinish(this, R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied, false);
        } else {
            PermissionUtils.showSettingsDialog(this, R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The dialog owner is restored after the framework restore, so fragments the subclass has
        // already tracked can be matched by class name.
        this.restoreDialogFragment(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // finish only schedules the close, so the steps below still run on this resume.
        if (RootDetector.INSTANCE.wasDeviceRooted() && Utils.isJailbreakDetectionEnabled()) {
            this.finish();
        }
        this.setCurrentActivityState(false);
        // The tab is resolved from the current intent and selected, and the More-tab label is then
        // applied for that same id.
        int navItemId = this.resolveSelectedNavId();
        this.updateBottomNav(navItemId);
        this.handleMoreTab(navItemId);
        // Reattaches the timer listener that onPause removed, then checks whether the session
        // expired while the app was away.
        this.sessionTimer.setListener(this);
        this.forceLogout = this.sessionTimer.checkTimeout(System.currentTimeMillis());
        // A stored LOGIN_STATUS with no pending request is treated as a stale session: it is
        // marked logged out, forceLogout is set and FORCE_LOGOUT is persisted.
        if (SessionState.getInstance().hasNoPendingRequest() && Prefs.getBoolean("LOGIN_STATUS")) {
            SessionState.getInstance().setLoggedIn(false);
            this.forceLogout = true;
            Prefs.putBoolean("FORCE_LOGOUT", true);
        }
        if (refreshHandler == null) {
            refreshHandler = new ActivityRefreshHandler();
        }
        refreshHandler.setActivity(this);
        // inForeground is false only after onStop, so fragments are told onActivityResumed only
        // when returning from the background, not after a dialog or a pause alone.
        if (!IFSActivityController.isInForeground()) {
            Map<Integer, BaseBankingFragment> map = this.fragmentsById;
            if (map != null) {
                Iterator<Integer> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    int containerId = iterator.next();
                    this.fragmentsById.get(containerId).onActivityResumed();
                }
            }
        }
        Intent intent = this.getIntent();
        // ACTION_SOURCE 1 clears fragment selection. The extra is removed either way so the next
        // resume does not act on it again.
        if (intent.hasExtra("com.banking.utils.ACTION_SOURCE")) {
            if (1 == intent.getIntExtra("com.banking.utils.ACTION_SOURCE", 0)) {
                this.clearFragmentSelection();
            }
            intent.removeExtra("com.banking.utils.ACTION_SOURCE");
        }
        if (SessionState.getInstance().isLoggedIn() && Utils.isAutoEnrollEnabled()) {
            Utils.attachHomePageWebViews((ViewGroup)this.findViewById(android.R.id.content), BankingFragment.webViews);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The dialog owner's class is saved first. Fragment instances are saved only in fragment
        // mode, each added fragment under its container id as text, and fragments not added are
        // skipped.
        this.saveDialogFragment(bundle);
        if (this.isFragmentMode()) {
            Map<Integer, BaseBankingFragment> map = this.fragmentsById;
            if (map != null) {
                Iterator<Integer> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    int containerId = iterator.next();
                    Utils.logMessage("frag", "-------->>>>>>>>>>> save fragment for key" + containerId + "{----}" + this.fragmentsById.get(containerId));
                    if (!Objects.requireNonNull(this.fragmentsById.get(containerId)).isAdded()) continue;
                    this.getSupportFragmentManager().putFragment(bundle, String.valueOf(containerId), this.fragmentsById.get(containerId));
                }
            }
        }
        // super is called last, after the entries above are in the bundle.
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        IFSActivityController.setInForeground(false);
        super.onStop();
    }

    public void logout() {
        // The support chat SDK is initialised if needed before cookies, web storage and session
        // state are cleared.
        GliaInitKt.initIfNeeded(this.getApplication());
        Utils.setOverrideFlag(false);
        SessionCookies.clearCookies();
        CookieSyncManager.createInstance((Context)this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        WebStorage.getInstance().deleteAllData();
        SessionState.getInstance().setLoggedIn(false);
        // logoutToLogin starts the login screen and finishes the task. The rest of this method
        // still runs afterwards and resets services, commands, shared web views and analytics
        // identity.
        this.logoutToLogin();
        this.releaseAppServices();
        this.commandRunner.reset();
        BankingFragment.webViews.clear();
        // Analytics identity is refreshed from the selected account and the current screen after
        // the screen was cleared, and the visitor type is taken from the TIN flag set to false.
        AnalyticsTracker.setUserId(SessionState.getInstance().getSelectedAccountGuid());
        SessionState.getInstance().setCurrentScreen("");
        AnalyticsTracker.setSessionId(SessionState.getInstance().getCurrentScreen());
        SessionState.getInstance().setTinEnabled(false);
        AnalyticsTracker.setVisitorType(SessionState.getInstance().isTinEnabled());
        SessionCookies.clearCookies();
        AccessTokenHandler.stopTimer();
    }

    /**
     * The list is created on first use and duplicates are kept, so adding the same listener twice
     * calls it twice in onDestroy.
     */
    public void addOnDestroyListener(ContextListener contextListener) {
        if (this.onDestroyListeners == null) {
            this.onDestroyListeners = new ArrayList<ContextListener>();
        }
        this.onDestroyListeners.add(contextListener);
    }

    /**
     * A changed selection launches accounts; when the current route is Account_preferences, the
     * options variant is used. An unchanged selection uses the variant with the false flag.
     */
    public final void handleNavigationAction() {
        if (this.isNavSelectionChanged()) {
            if (this.isMoreFeature("Account_preferences")) {
                AccountsLauncher.launchAccountsWithOptions(this.appServices, this, null, true, false, true);
            } else {
                AccountsLauncher.launchAccounts(this.appServices, this, null);
            }
        } else {
            AccountsLauncher.launchAccountsWithFlag(this.appServices, this, null, false);
        }
    }

    public void callPhone(String phoneNumber) {
        // Nothing happens for an empty number or a device without telephony. The permission is
        // requested only when it is needed and no request is already running; otherwise the number
        // is dialled and the call logged.
        if (!TextUtils.isEmpty((CharSequence)phoneNumber) && PlatformUtils.hasTelephony()) {
            if (!PermissionUtils.getRequestingPermission() && PermissionUtils.shouldRequestPermission((Activity)this, "android.permission.CALL_PHONE")) {
                PermissionUtils.requestActivityPermission((Activity)this, "android.permission.CALL_PHONE", 5);
            } else {
                Utils.callPhone(phoneNumber);
                AnalyticsTracker.logAppEvent(IfsAppEvent.CALL);
            }
        }
    }

    /**
     * When an item matches, the first true test decides: the accounts feature triggers
     * handleNavigationAction; a More request goes to handleNonMoreItem; a changed selection or a
     * support chat route goes to applyNavItem. Otherwise no navigation happens.
     */
    public final void handleMenuItem(MenuItem menuItem) {
        this.menuActionPending = true;
        Item item = this.findItemForMenu(menuItem);
        if (item != null) {
            Utils.getCurrentRoute();
            this.pendingFeatureId = item.getFeatureId();
            this.currentItem = item;
            this.bottomNav.getSelectedItemId();
            if (this.matchesFeature(this.getCurrentFeatureId(), this.pendingFeatureId)) {
                this.handleNavigationAction();
            } else if (this.isMoreItemRequested(this.pendingFeatureId)) {
                this.handleNonMoreItem(item);
            } else if (this.isNavSelectionChanged() || this.isGliaFeature()) {
                this.applyNavItem(item);
            }
        }
        // Runs even when no item matched, in which case the previous pendingFeatureId is reported.
        NavigationSelectionListener navigationSelectionListener = this.selectionListener;
        if (navigationSelectionListener != null) {
            navigationSelectionListener.onFeatureSelected(this.pendingFeatureId);
        }
        // All tracked fragments are told onReady after every menu handling, whether or not
        // navigation happened.
        this.notifyFragmentsReady();
    }

    /**
     * Calls onRefresh on every tracked fragment in map order.
     */
    public void refreshFragments() {
        Iterator<Integer> iterator = this.fragmentsById.keySet().iterator();
        while (iterator.hasNext()) {
            int containerId = iterator.next();
            this.fragmentsById.get(containerId).onRefresh();
        }
    }

    /**
     * The request carries the item, whether a speed bump applies to it, the current route as the
     * feature id, and the bar's selected id at the time of the call.
     */
    public final void navigateToItem(Item item) {
        NavigationRequest.Builder builder = new NavigationRequest.Builder(this).setTargetItem(item);
        NavigationManager navigationManager = NavigationManager.instance;
        navigationManager.navigate(builder.setShouldShowSpeedBump(navigationManager.hasSpeedBump(item)).setFeatureId(Utils.getCurrentRoute()).setBottomNavId(this.bottomNav.getSelectedItemId()).build());
    }

    @Override
    public void startActivity(Intent intent) {
        // The activity is marked as in the foreground before the launch, and the fade transition
        // is set right after so it applies to this start.
        this.onEnabled();
        super.startActivity(intent);
        this.onDisabled();
    }

    public void releaseAppServices() {
        this.appServices.resetLandaRo();
    }

    /**
     * The listener is told about every selection. Full menu handling runs only when the id differs
     * from the shared selection, which is updated first, together with clearing the session flag.
     */
    public final void handleNavItemClick(MenuItem menuItem) {
        Item item = this.findItemForMenu(menuItem);
        if (item != null) {
            this.pendingFeatureId = item.getFeatureId();
            this.currentItem = item;
        }
        NavigationSelectionListener navigationSelectionListener = this.selectionListener;
        if (navigationSelectionListener != null) {
            navigationSelectionListener.onFeatureSelected(this.pendingFeatureId);
        }
        if (selectedNavItemId != menuItem.getItemId()) {
            selectedNavItemId = menuItem.getItemId();
            Utils.setSessionFlag(false);
            this.handleMenuItem(menuItem);
        }
    }

    public void hideKeyboard() {
        // For any other value, no hide is attempted.
        if (this.getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Null entries are skipped.
     */
    public void notifyFragmentsReady() {
        Map<Integer, BaseBankingFragment> map = this.fragmentsById;
        if (map != null) {
            Iterator<Integer> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                int containerId = iterator.next();
                BaseBankingFragment baseBankingFragment = this.fragmentsById.get(containerId);
                if (baseBankingFragment == null) continue;
                baseBankingFragment.onReady();
            }
        }
    }

    public void showMessageRes(int resId) {
        // Resolves the string resource and shows it as a short Snackbar.
        this.showSnackbar(this.getString(resId));
    }

    public void logoutToLogin() {
        // The timer is paused so it cannot fire during the switch to login. Timeout extras are
        // added only when onPosition recorded a timeout.
        this.sessionTimer.pause();
        Intent intent = new Intent(this.getApplicationContext(),(Class)LoginActivity.class);
        if (this.sessionTimedOut) {
            intent.putExtra("timeout", true);
            intent.putExtra("KEY_SESSION_TIMEOUT_TYPE", this.timeoutType);
        }
        intent.putExtra("keyRestartGroup", true);
        // CLEAR_TOP together with finishAffinity closes this task's activities so the login screen
        // is left at the root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finishAffinity();
        Prefs.putLong("screenId", R.drawable.icon_log);
    }

    public void showSnackbar(String message) {
        // Uses the window's content view as the Snackbar anchor. When it is missing, no message is
        // shown.
        View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, message,Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        ActionBarWrapper actionBarWrapper = this.actionBar;
        if (actionBarWrapper != null) {
            // Loading is shown as the action-bar progress indicator, and only when the wrapper
            // exists.
            actionBarWrapper.setProgressVisible(loading);
        }
    }

    /**
     * Subclasses map each fragment class to its container id so restoreFragments can rebuild
     * fragmentsById after recreation.
     */
    public Map<Class<? extends BaseBankingFragment>, Integer> getFragmentClassMap() {
        return Collections.emptyMap();
    }

    /**
     * Only fragments whose exact class is a key are tracked, each under its mapped container id.
     * An empty map skips the FragmentManager scan.
     */
    public final void restoreFragments() {
        Map<Class<? extends BaseBankingFragment>, Integer> map = this.getFragmentClassMap();
        if (map.isEmpty()) {
            return;
        }
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            Class<?> cls = fragment.getClass();
            if (!map.containsKey(cls)) continue;
            this.putFragment((BaseBankingFragment)fragment, map.get(cls));
        }
    }

    public final String getCurrentFeatureId() {
        // The feature id that counts as the accounts home depends on the TIN flag; handleMenuItem
        // compares against it.
        if (SessionState.getInstance().isTinEnabled()) {
            return "MyAccounts.Widget";
        }
        return "Accounts";
    }

    /**
     * Returns false for a null fragment or an untracked container id. The given fragment is
     * removed whether or not it is the one stored under that id, and the entry is then dropped.
     */
    public boolean removeFragmentById(BaseBankingFragment baseBankingFragment, int containerId) {
        synchronized (this) {
            if (baseBankingFragment == null || !this.fragmentsById.containsKey(containerId)) {
                return false;
            }
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(baseBankingFragment);
            transaction.commit();
            this.fragmentsById.remove(containerId);
        }
        return true;
    }

    /**
     * The default does nothing, so implementers override only if they care about selections.
     */
    public static interface NavigationSelectionListener {
        default public void onFeatureSelected(String featureId) {
        }
    }

    /**
     * Built with the no-argument Handler constructor in onResume, so it uses the looper of the
     * thread that runs onResume.
     */
    public static class ActivityRefreshHandler
    extends Handler {
        /**
         * The single message code used by sendRefreshMessage and incrementNotificationCount.
         */
        public static int messageWhat = 1;
        public IFSActivityController activity;

        public void setActivity(IFSActivityController iFSActivityController) {
            this.activity = iFSActivityController;
        }

        /**
         * Acts only on messageWhat while an activity is bound. It resets MessagesFragment feature
         * flags, and only AccountDetailActivity also rebuilds its options menu.
         */
        @Override
        public void handleMessage(Message message) {
            IFSActivityController iFSActivityController;
            if (messageWhat == message.what && (iFSActivityController = this.activity) != null) {
                MessagesFragment.resetFeatureFlags();
                if (iFSActivityController instanceof AccountDetailActivity) {
                    iFSActivityController.invalidateOptionsMenu();
                }
            }
        }
    }

}
