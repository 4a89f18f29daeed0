/*
 * Assigns the given AppNavigator to a ProfileLinkingConfirmationFragment's router field; the class
 * holds no state.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

public final class ProfileLinkingConfirmationFragmentInjector
{
    public static void injectNavigator(ProfileLinkingConfirmationFragment fragment, AppNavigator navigator)
    {
        fragment.router = navigator;
    }
}
