/*
 * Declares one inject method that takes the ProfileLinkingDisclosureActivity instance to act on.
 */
package com.banking.bankinglibrary.activities;

public interface ProfileLinkingDisclosureInjector {
    void inject(ProfileLinkingDisclosureActivity profileLinkingDisclosure);
}
