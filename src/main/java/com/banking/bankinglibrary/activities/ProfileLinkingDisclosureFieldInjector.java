/*
 * Static helper that stores the given AppNavigator in the activity's linkingHelper field; no other
 * field is set.
 */
package com.banking.bankinglibrary.activities;

import app.navigation2.AppNavigator;

public final class ProfileLinkingDisclosureFieldInjector {
    public static void injectDependency(ProfileLinkingDisclosureActivity activity,
            AppNavigator navigator) {
        activity.linkingHelper = navigator;
    }
}
