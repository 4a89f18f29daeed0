/*
 * Forwards a nullable ErrorResponse, null included, unchanged to HomePageController's
 * `access$showInternalAccountsError` on the held controller.
 */
package com.banking.home.controllers

import com.banking.core.models.response.ErrorResponse

internal class AccountStateCallback6(
    private val receiver: HomePageController
) : (ErrorResponse?) -> Unit {

    override fun invoke(p1: ErrorResponse?) {
        HomePageController.`access$showInternalAccountsError`(receiver, p1)
    }
}
