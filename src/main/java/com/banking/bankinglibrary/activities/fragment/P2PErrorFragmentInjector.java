/*
 * Sets a P2PErrorFragment's navigationTracker field, which goToAccounts then uses for navigation.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

public final class P2PErrorFragmentInjector {
    public static void injectNavigationTracker(P2PErrorFragment fragment, AppNavigator navigator) {
        fragment.navigationTracker = navigator;
    }
}
