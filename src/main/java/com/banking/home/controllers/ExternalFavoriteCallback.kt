/*
 * Hands an IconTitleIconModel to HomePageController's `access$onFavoriteIconSelected`, the same
 * target InternalFavoriteCallback uses.
 */
package com.banking.home.controllers

import app.accounts.ui.IconTitleIconModel

internal class ExternalFavoriteCallback(
    private val receiver: HomePageController
) : (IconTitleIconModel) -> Unit {

    override fun invoke(p1: IconTitleIconModel) {
        HomePageController.`access$onFavoriteIconSelected`(receiver, p1)
    }
}
