/*
 * Navigation item that carries an appId. It is built through Item's short constructor, and its
 * type always reads APPLINK.
 */
package com.banking.bankinglibrary.model.JSON.navigation.item

import com.google.gson.annotations.SerializedName

class AppLinkItem(
        @SerializedName("appId") val appId: String,
        id: String,
        featureId: String,
        speedBumpText: String?,
        type: Type) : Item(
        id = id,
        featureId = featureId,
        speedBumpText = speedBumpText,
        type = type) {

    override val type: Type
        get() = Type.APPLINK

}
