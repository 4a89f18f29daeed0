/*
 * Static helper that stores the given AppNavigator in the activity's profileHelper field as
 * passed; no other field is set.
 */
package com.banking.bankinglibrary.activities;

import app.navigation2.AppNavigator;

public final class ProfileSwitchingDisclosureFieldInjector {
    public static void injectDependency(ProfileSwitchingDisclosureActivity activity,
            AppNavigator navigator) {
        activity.profileHelper = navigator;
    }
}
