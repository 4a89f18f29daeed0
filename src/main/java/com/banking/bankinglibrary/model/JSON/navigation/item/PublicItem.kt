/*
 * Open item with a url, extended by CustomItem. Its type reads PUBLIC here, and subclasses may
 * override it again.
 */
package com.banking.bankinglibrary.model.JSON.navigation.item

import com.google.gson.annotations.SerializedName

open class PublicItem(
        @SerializedName("url") val url: String,
        id: String,
        featureId: String,
        speedBumpText: String?,
        type: Type) : Item(
        id = id,
        featureId = featureId,
        speedBumpText = speedBumpText,
        type = type) {

    override val type: Type
        get() = Type.PUBLIC
}
