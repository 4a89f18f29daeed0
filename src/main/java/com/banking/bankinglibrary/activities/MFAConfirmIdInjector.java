/*
 * Single-method contract. MFAConfirmIdActivityBase casts its component to this type and calls
 * inject.
 */
package com.banking.bankinglibrary.activities;

public interface MFAConfirmIdInjector {
    void inject(MFAConfirmIdActivity mFAConfirmId);
}
