/*
 * Function object handing a non-null AccountsViewModel to HomePageController's
 * `access$showInternalAccountsMessage` on the held controller.
 */
package com.banking.home.controllers

import app.accounts.ui.AccountsViewModel

internal class AccountStateCallback5(
    private val receiver: HomePageController
) : (AccountsViewModel) -> Unit {

    override fun invoke(p1: AccountsViewModel) {
        HomePageController.`access$showInternalAccountsMessage`(receiver, p1)
    }
}
