/*
 * Stores the given AppNavigator in the fragment's disclosureViewModel field, replacing its
 * previous value.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

public final class ProfileSwitchingListenerSetter {
    public static void setListener(ProfileSwitchingDisclosureFragment fragment, AppNavigator listener) {
        fragment.disclosureViewModel = listener;
    }
}
