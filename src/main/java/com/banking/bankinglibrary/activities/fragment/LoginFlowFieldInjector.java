/*
 * Assigns the navigator to the given login fragment's authListener, overwriting any earlier value.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

/**
 * Stores the navigator in LoginFlowFragment.authListener.
 */
public final class LoginFlowFieldInjector {
    public static void injectDependency(LoginFlowFragment instance, AppNavigator navigator) {
        instance.authListener = navigator;
    }
}
