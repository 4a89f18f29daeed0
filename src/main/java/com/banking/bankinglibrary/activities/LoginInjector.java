/*
 * Declares one inject method that takes the LoginActivity instance to act on.
 */
package com.banking.bankinglibrary.activities;

public interface LoginInjector {
    void inject(LoginActivity login);
}
