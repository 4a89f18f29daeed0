/*
 * Forwards a nullable ErrorResponse, null included, unchanged to HomePageController's
 * `access$showExternalAccountsError` on the held controller.
 */
package com.banking.home.controllers

import com.banking.core.models.response.ErrorResponse

internal class AccountStateCallback9(
    private val receiver: HomePageController
) : (ErrorResponse?) -> Unit {

    override fun invoke(p1: ErrorResponse?) {
        HomePageController.`access$showExternalAccountsError`(receiver, p1)
    }
}
