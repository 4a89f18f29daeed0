/*
 * Backs RecyclerView's DiffUtil with two beacon list snapshots: it reports each list's size, then
 * compares items by position. Both item identity and content equality come from the beacons'
 * string form, so two beacons match only when their `toString()` text is identical.
 */
package com.obvora.internal.debug.ui.location.beacon.map

import androidx.recyclerview.widget.DiffUtil

import org.altbeacon.beacon.Beacon

class PulsateBeaconDiffUtilCallback : DiffUtil.Callback {

    private val mNewItems : MutableList<out Beacon>
    private val mOldItems : MutableList<out Beacon>

    /**
     * Keeps both lists as given, with no copy. DiffUtil only asks for positions below the sizes
     * reported here.
     */
    constructor(
        mOldItems: MutableList<out Beacon>,
        mNewItems: MutableList<out Beacon>
    ) {
        this.mOldItems = mOldItems
        this.mNewItems = mNewItems
    }

    override fun getOldListSize(): Int = mOldItems.size

    override fun getNewListSize(): Int = mNewItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldBeacon = mOldItems[oldItemPosition]
        val newBeacon = mNewItems[newItemPosition]
        return oldBeacon.toString() == newBeacon.toString()
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldBeacon = mOldItems[oldItemPosition]
        val newBeacon = mNewItems[newItemPosition]
        return oldBeacon.toString() == newBeacon.toString()
    }
}
