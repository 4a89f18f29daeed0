/*
 * Base for navigation widgets, with an id and a plain string type. Each shown subclass fixes that
 * type to one Type value.
 */
package com.banking.bankinglibrary.model.JSON.navigation.widget

import com.google.gson.annotations.SerializedName

open class Widget (
        @SerializedName("id")  val id: String,
        @SerializedName("type") open val type: String
) {

    enum class Type(val value: String) {
        QUICK_ACTION_BAR("QUICK_ACTION_BAR"),
        NAVIGATION_LIST("NAVIGATION_LIST"),
        NOTE("NOTE");

        override fun toString(): String {
            return value
        }
    }
}
