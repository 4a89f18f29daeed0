/*
 * Stores the given AppNavigator in the fragment's attributionHelper field, replacing its previous
 * value.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

public final class DispAttributionListenerSetter {
    public static void setListener(DispAttributionFragment fragment, AppNavigator listener) {
        fragment.attributionHelper = listener;
    }
}
