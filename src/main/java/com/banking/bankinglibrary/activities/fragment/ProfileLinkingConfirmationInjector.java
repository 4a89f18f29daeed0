package com.banking.bankinglibrary.activities.fragment;

/**
 * Injects the members of a ProfileLinkingConfirmationFragment (the fragment component implements it).
 */
public interface ProfileLinkingConfirmationInjector {
    void inject(ProfileLinkingConfirmationFragment fragment);
}
