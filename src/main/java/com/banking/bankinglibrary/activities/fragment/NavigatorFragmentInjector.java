/*
 * Declares a single callback, onResult, which receives a NavigatorFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface NavigatorFragmentInjector {
    void onResult(NavigatorFragment fragment);
}
