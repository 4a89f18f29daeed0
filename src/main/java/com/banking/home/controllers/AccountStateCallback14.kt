/*
 * Passes an Int unchanged to HomePageController's `access$updateOtherAccountsFavIcon` on the held
 * controller.
 */
package com.banking.home.controllers

internal class AccountStateCallback14(
    private val receiver: HomePageController
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        HomePageController.`access$updateOtherAccountsFavIcon`(receiver, p1)
    }
}
