package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

/**
 * A fragment whose injection (run by InjectedFragmentBase through the fragment component) sets
 * its navigator.
 */
public abstract class NavigatorFragment extends InjectedFragmentBase {
    public AppNavigator navigator;
}
