/*
 * Adapts a titled section of navigation items to ExpandableGroup: its read-only properties expose
 * the mutable constructor fields, so reassigning mItems also changes items and itemCount.
 */
package com.banking.bankinglibrary.model.JSON.navigation

import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import app.expandable2.ExpandableGroup

data class MorePageNavigationSection(
    var mTitle: String,
    var sectionIconUrl: String?,
    var mItems:List<Item> = ArrayList<Item>()
): ExpandableGroup<Item> {
    override val items: List<Item>
        get() = mItems

    override val itemCount: Int
        get() = mItems.size

    override val title: String
        get() = this.mTitle

    override val iconUrl: String?
        get() = this.sectionIconUrl

}
