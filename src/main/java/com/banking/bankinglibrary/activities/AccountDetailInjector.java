package com.banking.bankinglibrary.activities;

/**
 * Injects the members of a AccountDetailActivity (the activity component implements it).
 */
public interface AccountDetailInjector {
    void injectAccountDetail(AccountDetailActivity target);
}
