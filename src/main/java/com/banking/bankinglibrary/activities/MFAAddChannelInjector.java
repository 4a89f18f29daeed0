/*
 * Single-method contract. MFAAddChannelActivityBase casts its component to this type and calls
 * inject.
 */
package com.banking.bankinglibrary.activities;

public interface MFAAddChannelInjector {
    void inject(MFAAddChannelActivity mFAAddChannel);
}
