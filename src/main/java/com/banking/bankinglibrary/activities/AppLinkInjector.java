package com.banking.bankinglibrary.activities;

/**
 * Injects the members of a AppLinkActivity (the activity component implements it).
 */
public interface AppLinkInjector {
    void injectAppLink(AppLinkActivity target);
}
