package com.obvora.internal.data.model.location

import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO

/** A beacon the server asks the SDK to watch (iBeacon uuid, major, minor). */
data class PulsateBeacon(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("major") val major: String,
    @SerializedName("minor") val minor: String
) {
    fun toDBO() = PulsateBeaconDBO(uuid, major, minor, "$uuid-$major-$minor")
}
