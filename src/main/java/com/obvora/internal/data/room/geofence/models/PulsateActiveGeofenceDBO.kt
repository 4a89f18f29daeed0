/*
 * Records a geofence guid with an integer transition code and a time in milliseconds, one row per
 * uid.
 */
package com.obvora.internal.data.room.geofence.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_active_geofence")
data class PulsateActiveGeofenceDBO(
    var guid: String,
    var transition: Int,
    var time_millis: Long,
    @PrimaryKey var uid: String
)
