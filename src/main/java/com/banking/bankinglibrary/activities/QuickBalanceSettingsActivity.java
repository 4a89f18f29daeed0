/*
 * Hosts the quick-balance settings fragment and sets its title and header visibility from login
 * and retail auto-enroll state. When the screen pauses, it restarts the shared SessionTimer.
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
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;
import app.session.SessionState;

public class QuickBalanceSettingsActivity extends IFSActivityController
{
    /**
     * Singleton timer shared with the rest of the app.
     */
    public final SessionTimer deviceSettings = SessionTimer.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupDynamicContent(R.layout.qb_settings_activity, new int[]
                { R.id.fragment_qb_settings });
        String title = Utils.getResourceString(R.string.qb_current_device);
        if (!TextUtils.isEmpty(title))
        {
            // The retail auto-enroll flavour shows the title capitalized.
            if (Utils.isAutoEnrollForRetail())
            {
                actionBar.setTitle(Utils.capitalize(title));
            }
            else
            {
                actionBar.setTitle(title);
            }
        }
        actionBar.setNavVisible(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(actionBar.getMenuResource(), menu);
        // The header is visible only when logged in and not in retail auto-enroll.
        if (!SessionState.getInstance().isLoggedIn())
        {
            // hide header
            setHeaderVisibility(View.INVISIBLE);
        }
        else
        {
            if (Utils.isAutoEnrollForRetail())
                setHeaderVisibility(View.INVISIBLE);
            else
                setHeaderVisibility(View.VISIBLE);

        }

        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // On pause this activity becomes the timer's listener, and the elapsed time is reset
        // before the restart, so counting begins from the moment the screen is left.
        deviceSettings.setListener(this);
        deviceSettings.resetElapsedTime();
        deviceSettings.restartTimer();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_QUICKBALANCE_DEVICE_SETTINGS);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }
}
