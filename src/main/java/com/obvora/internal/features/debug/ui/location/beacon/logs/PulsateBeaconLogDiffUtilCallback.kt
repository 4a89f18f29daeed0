package com.obvora.internal.features.debug.ui.location.beacon.logs

import androidx.recyclerview.widget.DiffUtil

import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO

/**
 * Positions index straight into the two lists, so neither list may change while DiffUtil runs.
 */
class PulsateBeaconLogDiffUtilCallback(
    private val mOldItems: List<PulsateBeaconLogDBO>,
    private val mNewItems: List<PulsateBeaconLogDBO>
) : DiffUtil.Callback() {
    /**
     * Compares the beacon UUID, major, minor, event and event time of old and new items.
     * @param oldItemPosition The position of the item in the old list
     * @param newItemPosition The position of the item in the new list
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only these five fields count. A change elsewhere, such as isExpanded, is not reported as
        // a change to the row.
        val oldItem = mOldItems[oldItemPosition]
        val newItem = mNewItems[newItemPosition]
        return oldItem.beaconUuid == newItem.beaconUuid &&
                oldItem.beaconMajor == newItem.beaconMajor &&
                oldItem.beaconMinor == newItem.beaconMinor &&
                oldItem.beaconEvent == newItem.beaconEvent &&
                oldItem.beaconEventTime == newItem.beaconEventTime
    }

    /**
     * Determines if the items are the same by comparing their log UUIDs.
     * @param oldItemPosition The position of the item in the old list
     * @param newItemPosition The position of the item in the new list
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldItems[oldItemPosition]
        val newItem = mNewItems[newItemPosition]
        // logUuid is the identity of a row, so an entry keeps its row even when its position
        // moves.
        return oldItem.logUuid == newItem.logUuid
    }

    override fun getNewListSize(): Int {
        return mNewItems.size
    }

    override fun getOldListSize(): Int {
        return mOldItems.size
    }
}
