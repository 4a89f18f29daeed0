/*
 * Passes a non-null Boolean to HomePageController's `access$updateInternalAccountsView` on the
 * held controller.
 */
package com.banking.home.controllers

internal class AccountStateCallback15(
    private val receiver: HomePageController
) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        HomePageController.`access$updateInternalAccountsView`(receiver, p1)
    }
}
