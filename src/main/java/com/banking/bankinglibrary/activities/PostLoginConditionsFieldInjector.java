/*
 * Static helper that stores the given AppNavigator in the activity's navigator field as given,
 * without any checks.
 */
package com.banking.bankinglibrary.activities;

import app.navigation2.AppNavigator;

public final class PostLoginConditionsFieldInjector {
    public static void injectDependency(PostLoginConditionsActivity activity,
            AppNavigator navigator) {
        activity.navigator = navigator;
    }
}
