/*
 * Forwards a nullable AccountsViewModel, null included, unchanged to HomePageController's
 * `access$showInternalAccounts` on the held controller.
 */
package com.banking.home.controllers

import app.accounts.ui.AccountsViewModel

internal class AccountStateCallback4(
    private val receiver: HomePageController
) : (AccountsViewModel?) -> Unit {

    override fun invoke(p1: AccountsViewModel?) {
        HomePageController.`access$showInternalAccounts`(receiver, p1)
    }
}
