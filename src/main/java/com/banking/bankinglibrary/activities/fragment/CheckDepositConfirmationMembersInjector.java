/*
 * Sets the navigator field of a CheckDepositConfirmationFragment to the supplied AppNavigator and
 * does nothing else.
 */
package com.banking.bankinglibrary.activities.fragment;

import app.navigation2.AppNavigator;

public final class CheckDepositConfirmationMembersInjector {
  public static void injectMembers(CheckDepositConfirmationFragment instance, AppNavigator navigator) {
    instance.navigator = navigator;
  }
}
