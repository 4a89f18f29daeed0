/*
 * Static helper that stores the given AppNavigator in the activity's pushRouter field as given; no
 * other field is set.
 */
package com.banking.bankinglibrary.activities;

import app.navigation2.AppNavigator;

public final class PushNotificationLandingFieldInjector {
    public static void injectDependency(PushNotificationLandingActivity activity,
            AppNavigator navigator) {
        activity.pushRouter = navigator;
    }
}
