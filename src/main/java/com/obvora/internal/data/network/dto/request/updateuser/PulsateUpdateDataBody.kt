/*
 * Builds a user-update body from the stored user data, queued attribute updates, user actions and
 * screen records, converting each into the shape that is sent. All fields are computed once in the
 * constructor, and user actions go as passed.
 */
package com.obvora.internal.data.network.dto.request.updateuser

import android.content.Context
import android.location.Location
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO

/** A user update (also sent when a session ends): profile, queued attribute changes, actions and screen times. */
class PulsateUpdateDataBody(
    context: Context,
    @SerializedName("guid") val guid: String,
    fcmToken: String,
    userData: PulsateUserDataDBO,
    lastLocation: Location,
    userUpdates: List<PulsateUserUpdateDBO>,
    @SerializedName("user_actions") val userActions: List<PulsateUserActionBody>,
    screenRecords: List<PulsateScreenRecordDBO>
) {
    @SerializedName("alias")
    val alias = userData.alias

    /**
     * The in-app flag comes from the stored user data.
     */
    @SerializedName("device")
    val device = PulsateDeviceBody(context, fcmToken, userData.inAppEnabled)

    /**
     * Profile values go as stored; only privacy is turned into its string form.
     */
    @SerializedName("user")
    val user = mapOf(
        "first_name" to userData.firstName,
        "last_name" to userData.lastName,
        "email" to userData.email,
        "phone" to userData.phoneNumber,
        "gender" to userData.gender,
        "age" to userData.age,
        "privacy" to userData.privacy.toString()
    )

    @SerializedName("user_updates")
    val userUpdates = userUpdates.map {
        // occurred_at is the stored timestamp's string form; the other values go as stored.
        mapOf("key" to it.key, "type" to it.type, "value" to it.value, "value_type" to it.valueType, "occurred_at" to it.occuredAt.toString())
    }

    @SerializedName("screen_records")
    val screenRecords = screenRecords.map {
        // All three times become strings. For example, a record started at 1000 and ended at 1030
        // with duration 30 gives "1000", "1030" and "30".
        mapOf("name" to it.name, "start_at" to it.startedAt.toString(), "end_at" to it.endAt.toString(), "time_spent" to it.duration.toString())
    }

    /**
     * Null when the last location's provider is the string "null"; otherwise [latitude,
     * longitude].
     */
    @SerializedName("current_location")
    val currentLocation: List<Double>? =
        if (lastLocation.provider == "null") null else listOf(lastLocation.latitude, lastLocation.longitude)
}
