/*
 * Flattens a start-session request and its response into one object, reading every value once in
 * the constructor. Missing response values become defaults: an empty avatar, empty beacon and
 * geofence lists, and no in-app notification.
 */
package com.obvora.internal.data.model.session

import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.data.network.dto.request.session.PulsateStartSessionBody
import com.obvora.internal.data.network.dto.response.session.PulsateStartSessionResponse

/** A started session: what was sent and what the server answered. */
class PulsateStartAndGetData(body: PulsateStartSessionBody, response: PulsateStartSessionResponse) {
    val alias: String = body.alias
    /**
     * True only when the request carried a current location.
     */
    val withLocationData: Boolean = body.withLocationData
    val locationTrackingEnabled: Boolean = response.locationTrackingEnabled
    val optedOutOfPush: Boolean = response.optedOutOfPush
    val userAvatarUrl: String = response.userAvatarUrl ?: ""
    val beacons: List<PulsateBeacon> = response.beacons ?: emptyList()
    /**
     * Geofences arrive as DTOs and are turned into domain models here.
     */
    val geofences: List<PulsateGeofence> = response.geofences?.map { it.asDomainModel() } ?: emptyList()
    val inAppNotification: PulsateInAppNotification? = response.inAppNotification?.asDomainModel()
}
