/*
 * Navigation item listing the ids of the widgets on a page. Its type always reads PAGE, regardless
 * of the constructor's type argument.
 */
package com.banking.bankinglibrary.model.JSON.navigation.item

import com.google.gson.annotations.SerializedName

class PageItem(
        @SerializedName("widgetIds") val widgetIds: List<String>,
        id: String,
        featureId: String,
        speedBumpText: String?,
        type: Type) : Item(
        id = id,
        featureId = featureId,
        speedBumpText = speedBumpText,
        type = type) {

    override val type: Type
        get() = Type.PAGE
}
