/*
 * A polygon geofence stored as JSON text; a uid of 0 lets Room generate the key.
 */
package com.obvora.internal.data.room.polygon.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_polygon_geofence")
data class PulsatePolygonGeofenceDBO(
    var polygonJSON: String,
    @PrimaryKey(autoGenerate = true) var uid: Long
)
