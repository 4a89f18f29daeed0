/*
 * Menu group item holding the ids of its child items, which may be null. Its type always reads
 * MENU_GROUP.
 */
package com.banking.bankinglibrary.model.JSON.navigation.item

import com.google.gson.annotations.SerializedName

class SectionItem(
        @SerializedName("itemIds") val itemIds: List<String>?,
        id: String,
        featureId: String,
        speedBumpText: String?,
        type: Type) : Item(
        id = id,
        featureId = featureId,
        speedBumpText = speedBumpText,
        type = type) {

    override val type: Type
        get() = Type.MENU_GROUP
}
