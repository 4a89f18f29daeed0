/*
 * Sets up the remote deposit get-started screen. It picks the deposit navigation item from the
 * session's TIN state, inflates the layout around its fragment, and, when deposits are supported,
 * recolors the toolbar from the light branding theme and hides the up item. The navigation arrow
 * is hidden when the screen is opened from the bottom navigation menu.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.branding.theme.BrandingTheme;
import app.session.SessionState;

import app.analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.RemoteDepositUtils;

public class RDCGetStartedActivity extends IFSActivityController {

    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        StaticNavigationItem result;

        // Sessions with TIN enabled map to BMA_RDC, and all others map to RDC.
        if (SessionState.getInstance().isTinEnabled()) {
            result = StaticNavigationItem.BMA_RDC;
        } else {
            result = StaticNavigationItem.RDC;
        }

        return result;
    }

    public final void initLayout() {
        int layoutToUse = R.layout.rdc_getstarted_activity;

        // Check if we are coming from bottom navigation
        Intent intent = getIntent();
        // The bottom-navigation extra is stored in loggingOut and defaults to false, so a launch
        // without it shows the navigation arrow.
        loggingOut = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        actionBar.setNavVisible(!loggingOut);

        setupDynamicContent(layoutToUse, new int[] { R.id.fragment_rdcgetstarted });
    }

    @Override
    public boolean isHandled(int itemID) {
        // The up button hides the keyboard first; every item, home included, is still passed to
        // the base controller, whose answer is returned.
        if (android.R.id.home == itemID) {
            hideKeyboard();
        }
        return super.isHandled(itemID);
    }

    @Override()
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(actionBar.getMenuResource(), menu);

        // Update header for deposits.
        if (RemoteDepositUtils.isRdcSupported()) {
            // Only when remote deposit is supported does this run. The toolbar takes the light
            // theme's primary main color as background and its contrast text color for the title.
            BrandingTheme theme = MUIBrandingManager.INSTANCE.getTheme(MUIBrandingManager.PreferredTheme.LIGHT);

            actionBar.setUpItemVisibility(View.GONE);

            // The toolbar is used without a null check, so common_toolbar has to be present in the
            // layout at this point.
            Toolbar toolbar = findViewById(R.id.common_toolbar);
            toolbar.setBackgroundColor(theme.getPrimaryPalette().getMain());
            toolbar.setTitleTextColor(theme.getPrimaryPalette().getContrastText());

        }
        // Returning true has the menu displayed.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page-title analytics event is logged on every resume, not only on first creation.
        AnalyticsTracker.logPageTitle(IfsAppState.RDC_MAIN);
    }
}
