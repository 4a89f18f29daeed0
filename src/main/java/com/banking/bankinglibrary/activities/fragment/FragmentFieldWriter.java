/*
 * Assigns the given navigator straight to the fragment's navigator field from outside the
 * fragment.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

public final class FragmentFieldWriter {
    public static void setEntry(NavigatorFragment fragment, AppNavigator navigator) {
        fragment.navigator = navigator;
    }
}
