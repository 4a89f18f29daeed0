/*
 * Stores the given AppNavigator in an SRTViewFragment's accountDetailNavigator field through one
 * static method.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

public final class SRTViewFragmentInjector
{
    public static void injectAccountDetailNavigator(SRTViewFragment fragment, AppNavigator appNavigator)
    {
        fragment.accountDetailNavigator = appNavigator;
    }
}
