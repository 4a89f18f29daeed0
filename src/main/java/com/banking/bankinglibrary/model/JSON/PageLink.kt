/*
 * Gson model for one page link: its URL, its property name and a localized label.
 */
package com.banking.bankinglibrary.model.JSON

import com.google.gson.annotations.SerializedName

class PageLink {

    @SerializedName("link")
    var link: String? = null

    @SerializedName("propertyName")
    var propertyName: String? = null

    /**
     * Filled from the JSON key "label", even though the property has a different name.
     */
    @SerializedName("label")
    var LoginPageLinkLabel: LocalizationLabel? = null


    companion object {
        const val FORGOT_LOGIN_PAGE_NAME = "forgottenLoginLinkLabel"
        const val REGISTRATION_PAGE_NAME = "registerLinkLabel"
    }
}
