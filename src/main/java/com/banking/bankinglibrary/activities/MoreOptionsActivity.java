/*
 * Shows the More options menu and replays a pending navigation when the user comes back to it.
 * onCreate puts a fresh MoreOptionsFragment in its container and passes on the bottom navigation
 * flag from the launching intent. onResume first sends an RDC-flagged session to the unified
 * account summary. It then checks the current label and current route held in Utils. If a label is
 * set and the session is logged in without the session flag, it navigates to that item through the
 * navigation manager as a More-menu request, unless the route is empty or is one of the Glia
 * routes. onDestroy clears the label, so it is not replayed by a later instance.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.analytics.AnalyticsTracker;
import app.navigation.NavigationManager;
import app.navigation.NavigationRequest;
import app.session.SessionState;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.MoreOptionsFragment;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Objects;

/**
 * Activity hosting the More options menu.
 */
public class MoreOptionsActivity extends IFSActivityController {

    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        return StaticNavigationItem.MORE;
    }


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The bottom navigation extra is copied into the fragment's arguments, so the fragment
        // sees the same launch mode as the activity.
        loggingOut = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);

        Bundle state = new Bundle();
        state.putBoolean("IS_BOTTOM_NAVIGATION_MENU_ITEM", loggingOut);

        inflateContent(R.layout.more_options_activity_layout, null, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MoreOptionsFragment fragment = new MoreOptionsFragment();
        fragment.setArguments(state);
        // place the options fragment in its container
        transaction.replace(R.id.more_options_fragment, fragment);
        // The fragment is registered with the controller under the same container id used in the
        // transaction, before the commit.
        putFragment(fragment, R.id.more_options_fragment);
        transaction.commit();

        // make sure bottom navigation bar stays visible if not logged out
        if (SessionState.getInstance().isLoggedIn()) {
            // A logged-out session leaves the bottom bar and header in whatever state the base
            // controller set.
            bottomNav.setVisibility(View.VISIBLE);
            setHeaderVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.setCurrentLabel(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The RDC flag is used once: it is reset before the redirect, so returning here later does
        // not redirect again.
        if (SessionState.getInstance().isRdcEnabled()) {
            SessionState.getInstance().setRdcEnabled(false);
            appServices.navigateToUnifiedAccountSummary(this);
        }
        AnalyticsTracker.logPageTitle(IfsAppState.MORE);
        if (Utils.getCurrentLabel() != null && SessionState.getInstance().isLoggedIn() && !Utils.isSessionFlagSet()) {
            String itemId = Utils.getCurrentLabel();
            // A label that already equals the current route counts as handled and is cleared
            // instead of navigated to.
            if (!Objects.equals(itemId, Utils.getCurrentRoute())) {
                // A null route or any of the four Glia routes skips navigation and leaves the
                // label set, so a later resume checks it again.
                if (Utils.getCurrentRoute() != null && !Utils.getCurrentRoute().equals(StaticNavigationItem.GLIA_CHAT.getId())
                        && !Utils.getCurrentRoute().equals(StaticNavigationItem.GLIA_VOICE.getId())
                        && !Utils.getCurrentRoute().equals(StaticNavigationItem.GLIA_VIDEO.getId())
                        && !Utils.getCurrentRoute().equals(StaticNavigationItem.GLIA_NAV.getId())) {
                    NavigationManager navigationManager = NavigationManager.instance;
                    Item navigationItem = navigationManager.findItemById(itemId);
                    // The speed bump is shown only if the navigation manager reports one for this
                    // item, and the current route is passed on as the feature id.
                    NavigationRequest request = new NavigationRequest.Builder(this)
                            .setTargetItem(navigationItem)
                            .setMoreMenu(true)
                            .setShouldShowSpeedBump(navigationManager.hasSpeedBump(navigationItem))
                            .setFeatureId(Utils.getCurrentRoute())
                            .build();
                    navigationManager.navigate(request);
                }
            } else {
                Utils.setCurrentLabel(null);
            }
        }
    }

}
