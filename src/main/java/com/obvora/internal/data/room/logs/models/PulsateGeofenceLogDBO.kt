package com.obvora.internal.data.room.logs.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_geofence_logs")
data class PulsateGeofenceLogDBO(
    var geofenceGuid: String,
    var geofenceName: String,
    var geofenceEvent: Int,
    var geofenceEventTime: Long,
    var geofenceTriggeringLat: Double,
    var geofenceTriggeringLng: Double,
    var geofenceEventStatus: String,
    var geofenceEventStatusMessage: String,
    var geofenceEventDetails: String,
    @PrimaryKey var logUuid: String
)
