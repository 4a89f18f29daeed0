package com.banking.bankinglibrary.model.JSON.navigation

import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import app.expandable2.ExpandableGroup

/**
 * Exposes the section as an ExpandableGroup, so getItemCount always equals mItems.size and title
 * and icon pass through unchanged.
 */
data class MorePageNavigationSection(
    var mTitle: String,
    var sectionIconUrl: String?,
    var mItems:List<Item> = ArrayList<Item>()
): ExpandableGroup<Item> {
    override fun getItems(): List<Item> {
        return mItems
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun getTitle(): String {
        return this.mTitle
    }

    override fun getIconUrl(): String? {
        return this.sectionIconUrl
    }

}
