/*
 * Assigns the given navigator to the controller's router field; a null navigator is stored as it
 * is.
 */
package com.banking.bankinglibrary.mfa;

import app.navigation2.AppNavigator;

/**
 * Stores the navigator in MFAVerifyOTPController.router.
 */
public final class MFAVerifyOTPFieldInjector {
    public static void injectDependency(MFAVerifyOTPController instance, AppNavigator navigator) {
        instance.router = navigator;
    }
}
