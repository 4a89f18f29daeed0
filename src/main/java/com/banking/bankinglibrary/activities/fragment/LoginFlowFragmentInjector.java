package com.banking.bankinglibrary.activities.fragment;

/**
 * Injects the members of a LoginFlowFragment (the fragment component implements it).
 */
public interface LoginFlowFragmentInjector {
    void inject(LoginFlowFragment fragment);
}
