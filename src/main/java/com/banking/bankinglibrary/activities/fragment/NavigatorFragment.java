package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

/**
 * A screen that gets the app navigator from Hilt: InjectedFragmentBase hands it to the fragment
 * component (ResultListener2.onResult), whose FragmentFieldWriter.setEntry writes this field.
 */
public abstract class NavigatorFragment extends InjectedFragmentBase {
    public AppNavigator navigator;
}
