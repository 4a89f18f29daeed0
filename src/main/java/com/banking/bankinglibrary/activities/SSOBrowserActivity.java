/*
 * Hosts one web screen in a single container: LanvivioWebFragment when the launching SSO item
 * declares a Lanvivio sdk, otherwise SsoBrowserFragment. FragmentStateManager places fragments
 * through getContainerId and keys them through getFragmentKey, and activity and permission results
 * are forwarded to the fragment stored under the SSOBrowserFragment key. Launch extras set the
 * toolbar title, choose between a close and a logout button, and can tell the SSO fragment to hide
 * its toolbar. The back key, back press and the close button all finish the activity.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.navigation.NavigationManager;
import app.ui2.FragmentStateManager;
import lanvivio.LanvivioWebFragment;

import app.analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.SsoBrowserFragment;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.ScrollVisibilityHelper;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.ThemeResolver;

import java.util.List;

/**
 * This hosts either the Lanvivio web fragment or SSOBrowserFragment in one container. The session
 * timer is paused while the screen is visible.
 */
public class SSOBrowserActivity extends IFSActivityController implements FragmentStateManager.FragmentAdapter {
    /**
     * Created in onCreate. The result callbacks use it without a null check, so they depend on
     * onCreate having run.
     */
    public FragmentStateManager fragmentNavigator;
    /**
     * Assigned before fragmentNavigator is created or any fragment is added. getContainerId
     * returns its id for every fragment.
     */
    public View fragmentContainer;

    /**
     * Keyboard visibility changes are forwarded to the activity, and the keyboard height is ignored.
     */
    public ScrollVisibilityHelper.Listener keyboardListener = new ScrollVisibilityHelper.Listener() {
        @Override
        public void onKeyboardShown(int keyboardHeightInPx) {
            SSOBrowserActivity.this.hideBottomNav();
        }

        @Override
        public void onKeyboardHidden() {
            SSOBrowserActivity.this.showBottomNav();
        }
    };

    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        // SSO is returned for every launch, whatever the extras say.
        return StaticNavigationItem.SSO;
    }

    /**
     * Any fragment other than LanvivioWebFragment is keyed "SSOBrowserFragment". Activity results
     * and permission results look fragments up by that key.
     */
    @Override
    public String getFragmentKey(Fragment fragment) {
        if (fragment instanceof LanvivioWebFragment) {
            return "LanvivioWebviewFragment";
        }
        return "SSOBrowserFragment";
    }

    @Override
    public boolean isHandled(int itemID) {
        // Home hides the keyboard, then handling still goes to the base controller.
        if (android.R.id.home == itemID) {
            hideKeyboard();
        }
        return super.isHandled(itemID);
    }

    /**
     * This is true only when KEY_SSO_ID names an SSOItem whose sdks list has an entry with id
     * "Lanvivio", in any letter case. A null intent, a non-SSO item or a null sdks list all give
     * false. A missing id is looked up as "".
     */
    public final boolean isLanvivioSso(Intent intent) {
        if (intent != null) {
            String id = intent.getStringExtra("KEY_SSO_ID");
            id = id == null ? "" : id;
            // The instanceof test is also false for null, so an id that matches no item gives
            // false.
            Item item = NavigationManager.instance.findItemById(id);
            if (item instanceof SSOItem) {
                SSOItem ssoItem = (SSOItem) item;
                List<SSOItem.NavigationLinkSDK> sdks = ssoItem.getSdks();
                if (sdks != null) {
                    for (SSOItem.NavigationLinkSDK sdk : sdks) {
                        // The constant comes first, so a null sdk id compares as false instead of
                        // throwing.
                        if ("Lanvivio".equalsIgnoreCase(sdk.getId())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Base handling runs first, then the result is forwarded. The cast and null check mean
        // only a fragment found under the SSOBrowserFragment key receives it.
        super.onActivityResult(requestCode, resultCode, intent);
        SsoBrowserFragment ssoFragment = (SsoBrowserFragment) fragmentNavigator.findFragment("SSOBrowserFragment");

        if (ssoFragment != null) {
            ssoFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The base implementation is not called; the activity simply finishes, and the close
        // button routes here too.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.sso_browser_activity, new int[]{}, true);

        fragmentContainer = findViewById(R.id.fragment_sso_browser);
        Toolbar toolbar = findViewById(R.id.sso_toolbar);
        // Toolbar colors come from ThemeResolver: the divider color for the background and the
        // button color for the title and overflow icon. The overflow icon is tinted without a null
        // check.
        ThemeResolver resolver = ThemeResolver.instance;
        toolbar.setBackgroundColor(resolver.getDividerColor());
        toolbar.setTitleTextColor(resolver.getButtonColor());
        toolbar.getOverflowIcon().setTint(resolver.getButtonColor());

        ImageView closeButton = findViewById(R.id.close_icon);
        ImageView logoutButton = findViewById(R.id.logout_icon);

        Intent intent = getIntent();
        // A null intent, or an intent without extras, gives null args; every later read of extras
        // checks args for null first.
        Bundle args = intent != null ? intent.getExtras() : null;

        //Load the webview fragment.
        fragmentNavigator = new FragmentStateManager(this, getSupportFragmentManager());
        // Exactly one fragment is added per creation, chosen by isLanvivioSso.
        if (isLanvivioSso(intent)) {
            fragmentNavigator.addFragment(new LanvivioWebFragment());
        } else {
            SsoBrowserFragment ssoFragment = new SsoBrowserFragment();
            // Only the hide-toolbar flag is copied into a fresh bundle for the fragment, so other
            // launch extras are not passed on. Without the key, the fragment gets no arguments.
            if (args != null && args.containsKey("KEY_SSO_HIDE_TOOLBAR")) {
                Bundle ssoBundle = new Bundle();
                ssoBundle.putBoolean("KEY_SSO_HIDE_TOOLBAR", args.getBoolean("KEY_SSO_HIDE_TOOLBAR"));
                args.getBoolean("KEY_SSO_HIDE_TOOLBAR");
                ssoFragment.setArguments(ssoBundle);
            }

            fragmentNavigator.addFragment(ssoFragment);
        }

        // If activity was launched from the toolbar - Logout button instead of close button
        if (args != null && args.getBoolean("KEY_SSO_LAUNCHED_FROM_TOOLBAR")) {
            // A launch from the toolbar shows only the logout button. Otherwise, including when
            // args is null, only the close button is shown.
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setColorFilter(resolver.getButtonColor());
            logoutButton.setOnClickListener(this::onLogoutClicked);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setColorFilter(resolver.getButtonColor());
            closeButton.setOnClickListener(this::onCloseClicked);
        }

        // The title view is set only when the title extra is non-empty, and it takes the button
        // color.
        String toolbarTitle = args != null ? args.getString("KEY_SSO_WEBVIEW_TITLE") : null;
        if (!TextUtils.isEmpty(toolbarTitle)) {
            TextView titleView = findViewById(R.id.toolbar_title);
            titleView.setText(toolbarTitle);
            titleView.setTextColor(resolver.getButtonColor());
        }

        //Add the keyboard listener
        View view = findViewById(R.id.sso_parent);
        // Keyboard tracking is attached only if sso_parent is found in the layout.
        if (view != null) {
            ScrollVisibilityHelper scrollViewHelper = new ScrollVisibilityHelper(view);
            scrollViewHelper.attach(keyboardListener);
        }



    }

    @Override
    public int getContainerId(Fragment screen, String screenId) {
        // Every fragment goes into the same container, whatever its screen id.
        return fragmentContainer.getId();
    }

    /**
     * Logs the logout analytics event and then calls clearFragmentSelection; this method does not
     * finish the activity itself.
     */
    private void onLogoutClicked(View view) {
        hideKeyboard();
        AnalyticsTracker.logAppEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR);
        clearFragmentSelection();
    }

    /**
     * Close is treated as a back press, so it finishes the activity.
     */
    public final void onCloseClicked(View view) {
        hideKeyboard();
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is read from the event rather than the keyCode parameter. Back finishes the
        // activity and reports the key as consumed, while other keys go to the base handler.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SsoBrowserFragment ssoFragment = (SsoBrowserFragment) fragmentNavigator.findFragment("SSOBrowserFragment");

        // Only request code 1001 is handled here; other codes get base handling alone.
        switch (requestCode) {
            case 1001:
                // When permission is granted, the fragment opens its file chooser. When it is
                // denied, or the result array is empty because the request was interrupted, the
                // file picker is called with an empty intent array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ssoFragment != null) {
                        ssoFragment.launchFileChooser();
                    }
                } else {
                    if (ssoFragment != null) {
                        ssoFragment.launchFilePicker(new Intent[]{});
                    }
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The timer is paused on every resume and resumed in onStop rather than onPause, so it
        // stays paused while the activity is only partly covered.
        SessionTimer.getInstance().pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        SessionTimer.getInstance().resume();
    }
}
