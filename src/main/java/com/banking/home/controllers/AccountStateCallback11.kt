/*
 * Forwards a nullable AccountsViewModel, null included, unchanged to HomePageController's
 * `access$showAccountsWidgetUtility` on the held controller.
 */
package com.banking.home.controllers

import app.accounts.ui.AccountsViewModel

internal class AccountStateCallback11(
    private val receiver: HomePageController
) : (AccountsViewModel?) -> Unit {

    override fun invoke(p1: AccountsViewModel?) {
        HomePageController.`access$showAccountsWidgetUtility`(receiver, p1)
    }
}
