/*
 * Single-method contract. MFAPollStatusActivityBase casts its component to this type and calls
 * inject.
 */
package com.banking.bankinglibrary.activities;

public interface MFAPollStatusInjector {
    void inject(MFAPollStatusActivity mFAPollStatus);
}
