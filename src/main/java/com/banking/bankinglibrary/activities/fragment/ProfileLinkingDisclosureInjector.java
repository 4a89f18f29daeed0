/*
 * Declares one inject callback that takes a ProfileLinkingDisclosureFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface ProfileLinkingDisclosureInjector
{
    void inject(ProfileLinkingDisclosureFragment fragment);
}
