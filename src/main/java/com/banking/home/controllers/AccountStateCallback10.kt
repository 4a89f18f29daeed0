/*
 * Forwards a nullable AccountsViewModel, null included, to HomePageController's `access$showRegdd`
 * on the held controller.
 */
package com.banking.home.controllers

import app.accounts.ui.AccountsViewModel

internal class AccountStateCallback10(
    private val receiver: HomePageController
) : (AccountsViewModel?) -> Unit {

    override fun invoke(p1: AccountsViewModel?) {
        HomePageController.`access$showRegdd`(receiver, p1)
    }
}
