/*
 * Flips per-group flags in expandableList.expandedState and reports the group's child rows to the
 * optional listener. The range starts one past the group's flat position and spans the group's
 * itemCount. Expanding reports onItemRangeRemoved and collapsing reports onItemRangeInserted, and
 * the adapter turns these back into insert and remove notifications. With a null listener only the
 * flags change.
 */
package app.expandable

import app.expandable2.ExpandableGroup
import app.expandable2.ExpandableGroups
import app.expandable2.ExpandableListPosition
import app.listener.ItemRangeListener

class ExpandableListController(
    val expandableList: ExpandableGroups,
    val listener: ItemRangeListener?
) {
    fun expandGroup(listPosition: ExpandableListPosition) {
        expandableList.expandedState.set(listPosition.groupPos, true)

        listener?.onItemRangeRemoved(
            expandableList.getFlatPositionOf(listPosition) + 1,
            expandableList.groups[listPosition.groupPos].itemCount
        )
    }

    fun collapseGroup(listPosition: ExpandableListPosition) {
        expandableList.expandedState.set(listPosition.groupPos, false)

        listener?.onItemRangeInserted(
            expandableList.getFlatPositionOf(listPosition) + 1,
            expandableList.groups[listPosition.groupPos].itemCount
        )
    }

    fun isGroupExpanded(group: ExpandableGroup<*>): Boolean {
        val groupIndex = expandableList.groups.indexOf(group)
        return expandableList.expandedState[groupIndex]
    }

    /**
     * Returns the state before the toggle, so true means the group was just collapsed; a group at
     * flat 3 with 4 children reports the range (4, 4).
     */
    fun toggleFlatPosition(flatPos: Int): Boolean {
        val listPosition = expandableList.getListPosition(flatPos)

        val isGroupCurrentlyExpanded: Boolean =
            expandableList.expandedState[listPosition.groupPos]

        if (isGroupCurrentlyExpanded) {
            collapseGroup(listPosition)
        } else {
            expandGroup(listPosition)
        }

        return isGroupCurrentlyExpanded
    }

    fun toggleGroup(group: ExpandableGroup<*>): Boolean {
        return toggleFlatPosition(expandableList.getGroupFlatPosition(group));
    }
}
