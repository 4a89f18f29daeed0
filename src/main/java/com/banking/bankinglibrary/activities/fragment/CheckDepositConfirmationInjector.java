/*
 * Single-method hook that injects dependencies into a CheckDepositConfirmationFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface CheckDepositConfirmationInjector {
  void inject(CheckDepositConfirmationFragment checkDepositConfirmationFragment);
}
