/*
 * Assigns the given AppNavigator to a ProfileLinkingDisclosureFragment's router field through one
 * static method.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

public final class ProfileLinkingDisclosureFragmentInjector
{
    public static void injectRouter(ProfileLinkingDisclosureFragment fragment, AppNavigator navigator)
    {
        fragment.router = navigator;
    }

}
