/*
 * Widget that lists item ids with a column count and an icon position. Its type always reads
 * NAVIGATION_LIST.
 */
package com.banking.bankinglibrary.model.JSON.navigation.widget

import com.google.gson.annotations.SerializedName

class NavigationListWidget(
        @SerializedName("itemIds") val itemIds: List<String>,
        columnCount: ColumnCount = ColumnCount.ONE_COLUMN,
        iconPosition: IconPosition = IconPosition.ITEM,
        id: String,
        type: String) : Widget(id = id,
        type = type) {

    /**
     * Nullable backing fields for the JSON values. The public getters below swap a null for
     * ONE_COLUMN and ITEM, the same values the constructor defaults to.
     */
    @SerializedName("columnCount") private val columnCountField: ColumnCount? = columnCount
    @SerializedName("iconPosition") private val iconPositionField: IconPosition? = iconPosition

    val columnCount: ColumnCount
        get() = columnCountField ?: ColumnCount.ONE_COLUMN

    val iconPosition: IconPosition
        get() = iconPositionField ?: IconPosition.ITEM

    enum class ColumnCount(val value: String) {
        ONE_COLUMN("ONE_COLUMN"),
        TWO_COLUMN("TWO_COLUMN");
    }

    enum class IconPosition(val value: String) {
        ITEM("ITEM"),
        MENU_GROUP("MENU_GROUP"),
        ALL("ALL"),
        NONE("NONE");
    }

    /**
     * Fixed regardless of the type string passed to Widget.
     */
    override val type: String
        get() = Widget.Type.NAVIGATION_LIST.value
}
