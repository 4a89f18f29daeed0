/*
 * A watched geofence keyed by guid; lat and lng are kept as strings and radius as an integer.
 */
package com.obvora.internal.data.room.geofence.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_geofence")
data class PulsateGeofenceDBO(
    @PrimaryKey var guid: String,
    var lat: String,
    var lng: String,
    var name: String,
    var radius: Int,
    var type: String
)
