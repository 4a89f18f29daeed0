package com.banking.bankinglibrary.activities;

import app.navigation2.AppNavigator;

/**
 * Stores the navigator in loginLauncher. No null check is made.
 */
public final class SplashFieldInjector {
    public static void injectDependency(SplashActivity activity,
            AppNavigator navigator) {
        activity.loginLauncher = navigator;
    }
}
