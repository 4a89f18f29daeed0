/*
 * Static helper that writes the given AppNavigator into the activity's dialogNavigator field,
 * exactly as passed.
 */
package com.banking.bankinglibrary.activities;

import app.navigation2.AppNavigator;

public final class MCWServiceFieldInjector {
    public static void injectDependency(MCWServiceActivity activity,
            AppNavigator navigator) {
        activity.dialogNavigator = navigator;
    }
}
