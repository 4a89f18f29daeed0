/*
 * Static helper that stores the given AppNavigator in the activity's navigator field as given,
 * null included.
 */
package com.banking.bankinglibrary.activities;

import app.navigation2.AppNavigator;

public final class AppLinkFieldInjector {
    public static void injectDependency(AppLinkActivity activity, AppNavigator navigator) {
        activity.navigator = navigator;
    }
}
