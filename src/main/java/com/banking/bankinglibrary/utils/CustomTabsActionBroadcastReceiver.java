package com.banking.bankinglibrary.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.banking.bankinglibrary.activities.AccountDetailActivity;

/**
 * Receives broadcasts when a Chrome Custom Tabs menu action item is selected.
 */
public class CustomTabsActionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Falls back to -1 when the extra is missing, so intents without it do nothing.
        final int actionSource = intent.getIntExtra("com.banking.utils.ACTION_SOURCE", -1);
        if (1 == actionSource){
            // The Logout menu item was selected from the Custom Tabs menu.
            Utils.logMessage("CustomTabsActionBroadcastReceiver", "Custom Tabs Logout menu option selected.");
            // Open the account detail screen, passing on the action source.
            final Intent settingsIntent = new Intent(context, AccountDetailActivity.class);
            // A receiver's context is not an Activity, and Android requires a new task when
            // starting an activity from such a context.
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Forwards the source value so the account detail screen can tell it was opened from
            // the Custom Tabs menu.
            settingsIntent.putExtra("com.banking.utils.ACTION_SOURCE", actionSource);
            context.startActivity(settingsIntent);
        }
    }

}
