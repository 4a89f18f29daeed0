package com.obvora.internal.data.model.session

import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.network.dto.response.location.PulsateGeofenceDTO

/** The location data (geofences and beacons near the given position) the server sends. */
data class PulsateGetData(
    @SerializedName("geofences") val geofences: List<PulsateGeofenceDTO>? = null,
    @SerializedName("beacons") val beacons: List<PulsateBeacon>? = null
)
