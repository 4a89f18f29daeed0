/*
 * Passes an Int unchanged to HomePageController's `access$updateFavAccountsFavIcon` on the held
 * controller.
 */
package com.banking.home.controllers

internal class AccountStateCallback13(
    private val receiver: HomePageController
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        HomePageController.`access$updateFavAccountsFavIcon`(receiver, p1)
    }
}
