/*
 * Function object that hands a non-null AccountsResponseModel to HomePageController's
 * `access$showExternalAccounts` on the held controller.
 */
package com.banking.home.controllers

import com.banking.core.models.response.AccountsResponseModel

internal class AccountStateCallback7(
    private val receiver: HomePageController
) : (AccountsResponseModel) -> Unit {

    override fun invoke(p1: AccountsResponseModel) {
        HomePageController.`access$showExternalAccounts`(receiver, p1)
    }
}
