/*
 * Function object that hands a non-null AccountsResponseModel to HomePageController's
 * `access$showFavAccountsErrorMsg` on the held controller.
 */
package com.banking.home.controllers

import com.banking.core.models.response.AccountsResponseModel

internal class AccountStateCallback12(
    private val receiver: HomePageController
) : (AccountsResponseModel) -> Unit {

    override fun invoke(p1: AccountsResponseModel) {
        HomePageController.`access$showFavAccountsErrorMsg`(receiver, p1)
    }
}
