/*
 * Single-method contract. MCWServiceActivityBase casts its component to this type and calls
 * inject.
 */
package com.banking.bankinglibrary.activities;

public interface MCWServiceInjector {
    void inject(MCWServiceActivity mCWService);
}
