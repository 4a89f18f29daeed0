/*
 * Shows a check image full screen with the action bar hidden, letting the user rotate freely.
 * Callers build the launch intent with createIntent, which stores an account id and a position
 * under the keys below. The layout is chosen by whether banking is enabled, and the page title is
 * logged to analytics on each resume.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import app.analytics.AnalyticsTracker;

public class CheckImageDisplayActivity extends IFSActivityController
{
    private static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    private static final String KEY_POSITION = "KEY_POSITION";

    /**
     * Builds the launch intent. Both extras are always set, and a null accountId is stored as
     * given.
     */
    public static Intent createIntent (String accountId, int position, Context context)
    {
        Intent result = new Intent (context, CheckImageDisplayActivity.class);
        result.putExtra (KEY_ACCOUNT_ID, accountId);
        result.putExtra (KEY_POSITION, position);

        return result;
    }

    @Override
    public int getInitialOrientation ()
    {
        // A full-user orientation lets the image rotate with the device as far as the user's
        // rotation setting allows.
        return ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
    }

    @Override
    public void onCreate (Bundle savedInstance)
    {
        super.onCreate (savedInstance);

        // The action bar is removed entirely, leaving the whole screen to the image layout.
        actionBar.setVisibility (android.view.View.GONE);

        int[] fragmentIds = {R.id.fragment_checkimagedisplay};

        // Both layouts share the same fragment container id, so only the surrounding layout
        // changes.
        if (IFSActivityController.isBankingEnabled ())
        {
            setupDynamicContent (R.layout.check_display_activity_tab, fragmentIds);
        }
        else
        {
            setupDynamicContent (R.layout.check_display_activity, fragmentIds);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume ()
    {
        super.onResume ();
        // Logged in onResume, so the page view is counted again each time the user returns here,
        // not only on first creation.
        AnalyticsTracker.logPageTitle (IfsAppState.CHECK_IMAGE);
    }
}
