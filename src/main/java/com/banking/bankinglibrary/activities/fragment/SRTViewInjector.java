/*
 * Declares one inject callback that takes an SRTViewFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface SRTViewInjector
{
    void inject(SRTViewFragment fragment);
}
