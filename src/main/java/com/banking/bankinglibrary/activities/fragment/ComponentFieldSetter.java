/*
 * Static setter whose only action is storing the given navigator in the fragment's
 * dotNotificationHelper field.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

public final class ComponentFieldSetter {

    public static void setListener(final AccountSummaryFragment instance,
                                       final AppNavigator navigator) {
        instance.dotNotificationHelper = navigator;
    }
}
