/*
 * Builds the start-session request from the context, token and last location, computing the device
 * part and location once in the constructor.
 */
package com.obvora.internal.data.network.dto.request.session

import android.content.Context
import android.location.Location
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.network.dto.request.updateuser.PulsateDeviceBody

/** The start-session request; a location of provider "null" means none is known. */
class PulsateStartSessionBody(
    context: Context,
    isInAppEnabled: Boolean,
    @SerializedName("guid") val guid: String,
    @SerializedName("alias") val alias: String,
    fcmToken: String,
    lastLocation: Location
) {
    @SerializedName("device")
    val device = PulsateDeviceBody(context, fcmToken, isInAppEnabled)

    @SerializedName("current_location")
    val currentLocation: List<Double>? =
        if (lastLocation.provider == "null") null else listOf(lastLocation.latitude, lastLocation.longitude)

    /**
     * A getter with no backing field, so a field-based serializer does not send it;
     * PulsateStartAndGetData reads it.
     */
    val withLocationData: Boolean get() = currentLocation != null
}
