/*
 * Function object handing a non-null AccountsViewModel to HomePageController's
 * `access$showExternalAccountsMessage` on the held controller.
 */
package com.banking.home.controllers

import app.accounts.ui.AccountsViewModel

internal class AccountStateCallback8(
    private val receiver: HomePageController
) : (AccountsViewModel) -> Unit {

    override fun invoke(p1: AccountsViewModel) {
        HomePageController.`access$showExternalAccountsMessage`(receiver, p1)
    }
}
