/*
 * Hosts the quick access fragment and sets its title, navigation and header visibility from the
 * session and auto-enroll state, logging an analytics page view on each resume.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import app.analytics.AnalyticsTracker;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;
import app.session.SessionState;

public class QuickAccessActivity extends IFSActivityController
{
    /**
     * Evaluated once when the instance is created, so session changes made later do not update it.
     */
    public boolean showShortTitle = Utils.isAutoEnrollEnabled() && !SessionState.getInstance().isTinEnabled();

    /**
     * Both branches load qb_text, and only the short-title case capitalizes it. An empty string
     * leaves the current title, while the nav control is shown either way.
     */
    public final void setupTitle()
    {
        String title;

        if (showShortTitle)
        {
            title = Utils.getResourceString(R.string.qb_text);
            title = Utils.capitalize(title);
        }
        else
        {
            title = Utils.getResourceString(R.string.qb_text);
        }

        if (!TextUtils.isEmpty(title))
        {
            actionBar.setTitle(title);
        }
        actionBar.setNavVisible(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupDynamicContent(R.layout.quick_access_activity, new int[]
                { R.id.fragment_quick_access });
        setupTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(actionBar.getMenuResource(), menu);
        // The header is visible only when logged in and not in short-title mode; otherwise it
        // stays invisible, keeping its space.
        if (SessionState.getInstance().isLoggedIn() && !showShortTitle)
        {
            setHeaderVisibility(View.VISIBLE);
        }
        else
        {
            setHeaderVisibility(View.INVISIBLE);
        }
        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_QUICKBALANCE_SETTINGS);
    }
}
