/*
 * Handles navigation events from a Custom Tabs session. Every event first restarts the session
 * timer's elapsed count, so activity inside the tab keeps it from running on. Six known event
 * kinds are then logged by name.
 */
package com.banking.bankinglibrary.utils;

import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

public class NavigationCallback extends CustomTabsCallback
{
    @Override
    public void onNavigationEvent(int navigationEvent, Bundle extras)
    {
        // This runs before the switch, so even an event code with no case below resets the timer;
        // such codes are simply not logged.
        SessionTimer.getInstance().resetElapsedTime();
        switch (navigationEvent)
        {
            case NAVIGATION_STARTED:
                Utils.logMessage("NavigationCustomTabsCallback", "NAVIGATION_STARTED");
                break;
            case NAVIGATION_FINISHED:
                Utils.logMessage("NavigationCustomTabsCallback", "NAVIGATION_FINISHED");
                break;
            case NAVIGATION_FAILED:
                Utils.logMessage("NavigationCustomTabsCallback", "NAVIGATION_FAILED");
                break;
            case NAVIGATION_ABORTED:
                Utils.logMessage("NavigationCustomTabsCallback", "NAVIGATION_ABORTED");
                break;
            case TAB_SHOWN:
                Utils.logMessage("NavigationCustomTabsCallback", "TAB_SHOWN");
                break;
            case TAB_HIDDEN:
                Utils.logMessage("NavigationCustomTabsCallback", "TAB_HIDDEN");
                break;
        }
    }
}
