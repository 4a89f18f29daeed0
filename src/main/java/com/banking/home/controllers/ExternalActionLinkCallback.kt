/*
 * Calls the held controller's onActionLinkSelected directly with the chosen ActionUtilityModel,
 * like InternalActionLinkCallback.
 */
package com.banking.home.controllers

import app.accounts.ui.ActionUtilityModel

internal class ExternalActionLinkCallback(
    private val receiver: HomePageController
) : (ActionUtilityModel) -> Unit {

    override fun invoke(p1: ActionUtilityModel) {
        receiver.onActionLinkSelected(p1)
    }
}
