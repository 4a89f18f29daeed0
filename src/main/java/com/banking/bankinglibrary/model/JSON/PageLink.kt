package com.banking.bankinglibrary.model.JSON

import rl.c_2

/**
 * Every field starts null, so callers must handle a link with no url, name or label.
 */
class PageLink {

    @c_2("link")
    var link: String? = null

    @c_2("propertyName")
    var propertyName: String? = null

    @c_2("label")
    var LoginPageLinkLabel: LocalizationLabel? = null


    companion object {
        const val FORGOT_LOGIN_PAGE_NAME = "forgottenLoginLinkLabel"
        const val REGISTRATION_PAGE_NAME = "registerLinkLabel"
    }
}
