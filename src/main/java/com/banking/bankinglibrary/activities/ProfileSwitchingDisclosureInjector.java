/*
 * Declares one inject method that takes the ProfileSwitchingDisclosureActivity instance to act on.
 */
package com.banking.bankinglibrary.activities;

public interface ProfileSwitchingDisclosureInjector {
    void inject(ProfileSwitchingDisclosureActivity profileSwitchingLinkingDisclosure);
}
