/*
 * A geofence event log row with a random logUuid key per instance. The triggering coordinates
 * default to 0.0 and the status fields to empty strings when not given.
 */
package com.obvora.internal.data.room.logs.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "pulsate_geofence_logs")
data class PulsateGeofenceLogDBO(
    var geofenceGuid: String,
    var geofenceName: String,
    var geofenceEvent: Int,
    var geofenceEventTime: Long,
    var geofenceTriggeringLat: Double = 0.0,
    var geofenceTriggeringLng: Double = 0.0,
    var geofenceEventStatus: String = "",
    var geofenceEventStatusMessage: String = "",
    var geofenceEventDetails: String = "",
    @PrimaryKey var logUuid: String = UUID.randomUUID().toString()
)
