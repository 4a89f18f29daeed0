/*
 * Passes an ActionModel to HomePageController's `access$onToolbarItemSelected`, an overload beside
 * the ToolbarItem one ErrorToolbarCallback calls.
 */
package com.banking.home.controllers

import com.banking.core.models.response.ActionModel

internal class ToolbarCallback(
    private val receiver: HomePageController
) : (ActionModel) -> Unit {

    override fun invoke(p1: ActionModel) {
        HomePageController.`access$onToolbarItemSelected`(receiver, p1)
    }
}
