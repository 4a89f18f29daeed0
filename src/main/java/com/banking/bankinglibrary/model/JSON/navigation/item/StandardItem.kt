/*
 * Item with an optional url and a mutable, nullable pageType. Its type always reads STANDARD,
 * whatever type was passed in.
 */
package com.banking.bankinglibrary.model.JSON.navigation.item

import com.google.gson.annotations.SerializedName

class StandardItem(
        @SerializedName("url") val url: String?,
        @SerializedName("pageType") var pageType: String?,
        id: String,
        featureId: String,
        speedBumpText: String?,
        type: Type) : Item(
        id = id,
        featureId = featureId,
        speedBumpText = speedBumpText,
        type = type) {

    override val type: Type
        get() = Type.STANDARD

}
