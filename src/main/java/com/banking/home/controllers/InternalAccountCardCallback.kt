/*
 * Forwards a nullable AccountCardModel, null included, to HomePageController's
 * `access$onAccountCardSelected`, the same target ExternalAccountCardCallback uses.
 */
package com.banking.home.controllers

import com.banking.accounts.models.AccountCardModel

internal class InternalAccountCardCallback(
    private val receiver: HomePageController
) : (AccountCardModel?) -> Unit {

    override fun invoke(p1: AccountCardModel?) {
        HomePageController.`access$onAccountCardSelected`(receiver, p1)
    }
}
