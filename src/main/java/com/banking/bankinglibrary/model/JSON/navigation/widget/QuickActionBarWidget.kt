/*
 * Open widget listing item ids for a quick action bar. Its type always reads QUICK_ACTION_BAR.
 */
package com.banking.bankinglibrary.model.JSON.navigation.widget

import com.google.gson.annotations.SerializedName

open class QuickActionBarWidget(
        @SerializedName("itemIds") val itemIds: List<String>,
        id: String,
        type: String) : Widget(id = id,
        type = type) {

    override val type: String
        get() = Widget.Type.QUICK_ACTION_BAR.value
}
