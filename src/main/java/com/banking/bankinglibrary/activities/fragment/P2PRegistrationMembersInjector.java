/*
 * Stores the supplied AppNavigator in the p2pHandler field of a P2PRegistrationFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

public final class P2PRegistrationMembersInjector {

    public static void injectMembers(P2PRegistrationFragment instance, AppNavigator p2pHandler) {
        instance.p2pHandler = p2pHandler;
    }
}
