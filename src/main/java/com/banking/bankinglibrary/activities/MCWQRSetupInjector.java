/*
 * Single-method contract. MCWQRSetupActivityBase casts its component to this type before calling
 * inject.
 */
package com.banking.bankinglibrary.activities;

public interface MCWQRSetupInjector {
    void inject(MCWQRSetupActivity mCWQRSetup);
}
