/*
 * Sets the detailsHandler field of a TransferDetailFragment to the given AppNavigator.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

public final class DetailsHandlerBinder {
    public static void bind(TransferDetailFragment fragment, AppNavigator handler) {
        fragment.detailsHandler = handler;
    }
}
