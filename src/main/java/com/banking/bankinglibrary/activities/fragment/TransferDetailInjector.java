/*
 * Single-method hook that injects dependencies into a TransferDetailFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface TransferDetailInjector {
    void inject(TransferDetailFragment transferDetailFragment);
}
