/*
 * Tells DiffUtil how an old and a new list of geofence log rows differ, so a list can update only
 * the rows that changed. DiffUtil first calls areItemsTheSame to pair old and new rows by logUuid,
 * then calls areContentsTheSame on each pair to decide whether that row must be rebound.
 */
package com.obvora.internal.debug.ui.location.geofence.logs

import androidx.recyclerview.widget.DiffUtil
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO

/**
 * @hide
 * Pulsate Debug Geofence Log Diff Util Callback. This diff util callback
 * allows the recyclerview to change only the geofence logs that have changed from the
 * previous submit values.
 */
internal class PulsateGeofenceLogDiffUtilCallback(
    private val mOldItems: List<PulsateGeofenceLogDBO?>,
    private val mNewItems: List<PulsateGeofenceLogDBO?>?
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return mOldItems.size
    }

    override fun getNewListSize(): Int {
        // The new list must be non-null, and every item in both lists must be non-null, or these
        // !! assertions throw.
        return mNewItems!!.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldItems[oldItemPosition]
        val newItem = mNewItems!![newItemPosition]
        return oldItem!!.logUuid == newItem!!.logUuid
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldItems[oldItemPosition]
        val newItem = mNewItems!![newItemPosition]
        // Starts true, and any one of the five fields that differs clears it; logUuid is not
        // checked again because DiffUtil only asks this for pairs already matched by it.
        var same = true
        if (oldItem!!.geofenceName != newItem!!.geofenceName) {
            same = false
        }
        if (oldItem.geofenceEvent != newItem.geofenceEvent) {
            same = false
        }
        if (oldItem.geofenceEventTime != newItem.geofenceEventTime) {
            same = false
        }
        if (oldItem.geofenceEventStatus != newItem.geofenceEventStatus) {
            same = false
        }
        if (oldItem.geofenceEventStatusMessage != newItem.geofenceEventStatusMessage) {
            same = false
        }
        return same
    }
}
