/*
 * Injection helper: one static call writes the given navigator into the fragment's handler field,
 * replacing whatever it held before.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

/**
 * Stores the navigator in TransferDetailFragment.detailsHandler.
 */
public final class TransferDetailFieldInjector {
    public static void injectDependency(TransferDetailFragment instance, AppNavigator navigator) {
        instance.detailsHandler = navigator;
    }
}
