/*
 * Static helper assigning an AppNavigator to a SettingsFragment's router field.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

public final class SettingsFragmentBinder {
    public static void setRepository(SettingsFragment f, AppNavigator router) {
        f.router = router;
    }
}
