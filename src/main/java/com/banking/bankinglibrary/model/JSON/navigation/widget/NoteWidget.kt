/*
 * Widget holding an optional label and description text. Its type always reads NOTE, whatever type
 * string the constructor receives.
 */
package com.banking.bankinglibrary.model.JSON.navigation.widget

import com.banking.bankinglibrary.model.JSON.LocalizationLabel
import com.google.gson.annotations.SerializedName

class NoteWidget(
        @SerializedName("label") val label: LocalizationLabel?,
        @SerializedName("description") val description: LocalizationLabel?,
        id: String,
        type: String) : Widget(id = id,
        type = type) {

    override val type: String
        get() = Widget.Type.NOTE.value
}
