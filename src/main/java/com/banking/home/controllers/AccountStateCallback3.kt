/*
 * Passes a non-null Boolean to HomePageController's `access$resetExternalAccountsView` on the held
 * controller.
 */
package com.banking.home.controllers

internal class AccountStateCallback3(
    private val receiver: HomePageController
) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        HomePageController.`access$resetExternalAccountsView`(receiver, p1)
    }
}
