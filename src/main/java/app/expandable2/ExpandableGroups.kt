/*
 * Maps between a flat list position and a group/child position for groups that can be expanded or
 * collapsed. Each group takes one header slot plus, when expanded, one slot per item, as
 * getGroupItemCount counts, and the other methods add up those counts. getListPosition walks the
 * groups from the start, while the flat position methods sum the groups that come before a given
 * one.
 */
package app.expandable2

class ExpandableGroups(
    var groups: List<ExpandableGroup<*>>,
    var isDefaultViewExpanded: Boolean
) {
    /**
     * Sized once from the initial groups, so every group starts as isDefaultViewExpanded says. If
     * groups is reassigned to a different size, this array no longer matches it.
     */
    var expandedState: BooleanArray = BooleanArray(groups.size) { isDefaultViewExpanded }

    /**
     * Sums the slot counts of all groups before groupPos; with expanded groups of 2 and 3 items,
     * group 1 starts at flat position 3.
     */
    fun getFlatPosition(groupPos: Int): Int {
        var groupPos = groupPos
        var offset = 0
        groupPos--
        while (groupPos >= 0) {
            offset += this.getGroupItemCount(groupPos)
            groupPos--
        }
        return offset
    }

    /**
     * Same sum as getFlatPosition, but the group index is read from an ExpandableListPosition.
     */
    fun getFlatPositionOf(listPosition: ExpandableListPosition): Int {
        val index = listPosition.groupPos
        var offset = 0
        for (i in 0..<index) {
            offset += this.getGroupItemCount(i)
        }
        return offset
    }

    fun getGroupFlatPosition(group: ExpandableGroup<*>): Int {
        return this.getFlatPosition(groups.indexOf(group))
    }

    fun getGroup(listPosition: ExpandableListPosition): ExpandableGroup<*> {
        return groups[listPosition.groupPos]
    }

    /**
     * Subtracts each group's slot count until the remainder falls inside a group. With expanded
     * groups of 2 and 3 items, flat position 4 leaves 1 after group 0's 3 slots, giving child 0 of
     * group 1.
     */
    fun getListPosition(flPos: Int): ExpandableListPosition {
        var groupPos = 0
        var pos = flPos
        while (groupPos < groups.size) {
            val groupItemCount = this.getGroupItemCount(groupPos)

            if (pos == 0) {
                // 2 when pos == 0 means header
                return ExpandableListPosition.obtain(2, groupPos, -1, flPos)
            }

            // Slot 0 is the header, so slot pos maps to child pos - 1.
            if (pos < groupItemCount) {
                return ExpandableListPosition.obtain(1, groupPos, pos - 1, flPos)
            }

            pos -= groupItemCount
            groupPos++
        }
        // Reached when flPos is at least getFlatItemCount().
        throw RuntimeException("Unknown state")
    }

    fun getFlatItemCount(): Int {
        var count = 0

        for (i in groups.indices) {
            count += this.getGroupItemCount(i)
        }

        return count
    }

    fun getGroupItemCount(groupPos: Int): Int {
        // Needs expandedState to have an entry at groupPos.
        return if (expandedState[groupPos]) groups[groupPos].itemCount + 1 else 1
    }
}
