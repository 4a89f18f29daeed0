/*
 * Function object that hands a selected ActionModel to HomePageController's
 * `access$onAccountWidgetUtilityCardSelected` on the held controller.
 */
package com.banking.home.controllers

import com.banking.core.models.response.ActionModel

internal class AccountWidgetUtilityCallback(
    private val receiver: HomePageController
) : (ActionModel) -> Unit {

    override fun invoke(p1: ActionModel) {
        HomePageController.`access$onAccountWidgetUtilityCardSelected`(receiver, p1)
    }
}
