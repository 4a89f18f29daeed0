package com.obvora.internal.data.model.location

import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO

/** A circular geofence the server asks the SDK to watch; radius in metres. */
data class PulsateGeofence(
    val guid: String,
    val type: String,
    val name: String,
    val radius: Int,
    val lat: Double,
    val lng: Double
) {
    fun toDBO() = PulsateGeofenceDBO(guid, lat.toString(), lng.toString(), name, radius, type)
}

fun PulsateGeofenceDBO.toPulsateGeofence() = PulsateGeofence(guid, type, name, radius, lat.toDouble(), lng.toDouble())
