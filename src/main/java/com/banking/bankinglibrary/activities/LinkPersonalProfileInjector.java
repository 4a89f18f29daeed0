/*
 * Declares one inject method that takes the LinkPersonalProfileActivity instance to act on.
 */
package com.banking.bankinglibrary.activities;

public interface LinkPersonalProfileInjector {
    void inject(LinkPersonalProfileActivity linkPersonalProfile);
}
