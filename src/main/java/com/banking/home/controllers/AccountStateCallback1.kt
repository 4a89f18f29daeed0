/*
 * Passes its nullable Boolean, null included, unchanged to HomePageController's
 * `access$updateInternalAccountsLoading` for the held controller.
 */
package com.banking.home.controllers

internal class AccountStateCallback1(
    private val receiver: HomePageController
) : (Boolean?) -> Unit {

    override fun invoke(p1: Boolean?) {
        HomePageController.`access$updateInternalAccountsLoading`(receiver, p1)
    }
}
