/*
 * PublicItem whose type always reads CUSTOM, whatever type the constructor gets. The url and other
 * arguments pass through to PublicItem.
 */
package com.banking.bankinglibrary.model.JSON.navigation.item

class CustomItem(
        url: String,
        id: String,
        featureId: String,
        speedBumpText: String?,
        type: Type) : PublicItem(
        url = url,
        id = id,
        featureId = featureId,
        speedBumpText = speedBumpText,
        type = type) {

    override val type: Type
        get() = Type.CUSTOM
}
