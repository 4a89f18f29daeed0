/*
 * Tells DiffUtil how two beacon log lists differ: list sizes come straight from the two lists, row
 * identity is decided by logUuid alone, and sameness of content by five beacon fields, so the
 * adapter can update only the rows that changed.
 */
package com.obvora.internal.debug.ui.location.beacon.logs

import androidx.recyclerview.widget.DiffUtil

import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO

internal class PulsateBeaconLogDiffUtilCallback(private val mOldItems: List<PulsateBeaconLogDBO>, private val mNewItems: List<PulsateBeaconLogDBO>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return mOldItems.size
    }

    override fun getNewListSize(): Int {
        return mNewItems.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldItems[oldItemPosition]
        val newItem = mNewItems[newItemPosition]

        // Fields left out of this check, such as isExpanded or the status texts, never mark a row
        // as changed.
        return (oldItem.beaconUuid == newItem.beaconUuid && oldItem.beaconMajor == newItem.beaconMajor && oldItem.beaconMinor == newItem.beaconMinor && oldItem.beaconEvent == newItem.beaconEvent && oldItem.beaconEventTime == newItem.beaconEventTime)
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldItems[oldItemPosition]
        val newItem = mNewItems[newItemPosition]

        return oldItem.logUuid == newItem.logUuid
    }
}
