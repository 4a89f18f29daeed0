package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

/**
 * A fragment that InjectedFragmentBase injects through ResultListener2: the fragment component
 * writes the app's navigator into navigator (FragmentFieldWriter).
 */
public abstract class NavigatorFragment extends InjectedFragmentBase {
    public AppNavigator navigator;
}
