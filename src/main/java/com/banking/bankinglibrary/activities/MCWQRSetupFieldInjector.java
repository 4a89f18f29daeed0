package com.banking.bankinglibrary.activities;

import app.navigation2.AppNavigator;

/**
 * Stores the navigator in pelnoViaSession. No null check is made.
 */
public final class MCWQRSetupFieldInjector {
    public static void injectDependency(MCWQRSetupActivity activity,
            AppNavigator navigator) {
        activity.pelnoViaSession = navigator;
    }
}
