/*
 * Function object that hands a HomePageToolbar.ToolbarItem to HomePageController's
 * `access$onToolbarItemSelected` on the held controller.
 */
package com.banking.home.controllers

import com.banking.home.ui.HomePageToolbar

internal class ErrorToolbarCallback(
    private val receiver: HomePageController
) : (HomePageToolbar.ToolbarItem) -> Unit {

    override fun invoke(p1: HomePageToolbar.ToolbarItem) {
        HomePageController.`access$onToolbarItemSelected`(receiver, p1)
    }
}
