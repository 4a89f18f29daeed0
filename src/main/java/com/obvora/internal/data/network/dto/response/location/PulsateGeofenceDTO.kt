package com.obvora.internal.data.network.dto.response.location

import com.obvora.internal.data.model.location.PulsateGeofence

/** A geofence as the server sends it (read by PulsateGeofenceDeserializer). */
data class PulsateGeofenceDTO(
    val guid: String,
    val type: String,
    val name: String,
    val radius: Int,
    val lat: Double,
    val lng: Double
) {
    fun asDomainModel() = PulsateGeofence(guid, type, name, radius, lat, lng)
}
