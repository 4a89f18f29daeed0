/*
 * Builds a beacon event request from the user data, the beacon seen and the last location,
 * computing each sent field once in the constructor.
 */
package com.obvora.internal.data.network.dto.request.event

import android.location.Location
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import org.altbeacon.beacon.Beacon

/** A beacon enter/exit event; the location goes along only when the user allows it. */
class PulsateSendBeaconEventsBody(
    userData: PulsateUserDataDBO,
    beacon: Beacon,
    @SerializedName("event") val event: String,
    location: Location,
    @SerializedName("guid") val guid: String
) {
    @SerializedName("alias")
    val alias = userData.alias

    /**
     * The beacon's three identifiers go as strings under uuid, major and minor.
     */
    @SerializedName("beacon")
    val beacon = mapOf("uuid" to beacon.id1.toString(), "major" to beacon.id2.toString(), "minor" to beacon.id3.toString())

    /**
     * Null when the user turned off sendLocationWithBeacons or the provider is the string "null";
     * otherwise [latitude, longitude].
     */
    @SerializedName("current_location")
    val currentLocation: List<Double>? =
        if (!userData.sendLocationWithBeacons || location.provider == "null") null else listOf(location.latitude, location.longitude)
}
