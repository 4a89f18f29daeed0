/*
 * Sets up a remote deposit screen layout, using the tab variant when banking is enabled. It picks
 * the deposit navigation item from the session's TIN state and hides the navigation arrow when the
 * screen is opened from the bottom navigation menu.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;

import app.session.SessionState;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

public class RDCNoCameraActivity extends IFSActivityController {
    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        StaticNavigationItem result;

        // The mapping matches the get-started screen: BMA_RDC when TIN is enabled, RDC otherwise.
        if (SessionState.getInstance().isTinEnabled()) {
            result = StaticNavigationItem.BMA_RDC;
        } else {
            result = StaticNavigationItem.RDC;
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Main layout creation

        int resourceID = R.layout.rdc_no_camera_activity;

        // The default layout stays in place unless banking is enabled.
        if (IFSActivityController.isBankingEnabled()) {
            resourceID = R.layout.rdc_no_camera_activity_tab;
        }

        Intent intent = getIntent();
        // The extra defaults to false, so the arrow is shown unless the bottom-navigation flag was
        // sent.
        loggingOut = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        actionBar.setNavVisible(!loggingOut);
        setupDynamicContent(resourceID, new int[] { R.id.fragment_noCamera });
    }


}
