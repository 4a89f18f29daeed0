package com.obvora.internal.data.network.dto.response.session

import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.network.dto.response.location.PulsateGeofenceDTO
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppNotificationDTO

/** What the server answers to a session start. */
data class PulsateStartSessionResponse(
    @SerializedName("location_tracking_enabled") val locationTrackingEnabled: Boolean = false,
    @SerializedName("opted_out_of_push") val optedOutOfPush: Boolean = false,
    @SerializedName("user_avatar_url") val userAvatarUrl: String? = null,
    @SerializedName("beacons") val beacons: List<PulsateBeacon>? = null,
    @SerializedName("geofences") val geofences: List<PulsateGeofenceDTO>? = null,
    @SerializedName("in_app_notification") val inAppNotification: PulsateInAppNotificationDTO? = null
)
