/*
 * Combines the settings, user data and location with the beacon and event given at construction
 * into a beacon event request body, writing a fixed debug marker before building it.
 */
package com.obvora.internal.data

import android.location.Location
import com.obvora.internal.data.network.dto.request.event.PulsateSendBeaconEventsBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import org.altbeacon.beacon.Beacon

internal class SendBeaconEventBodyProvider(
    private val beacon: Beacon,
    private val event: String,
) : (PulsateSettingsDBO, PulsateUserDataDBO, Location) -> PulsateSendBeaconEventsBody {

    override fun invoke(
        settings: PulsateSettingsDBO,
        userData: PulsateUserDataDBO,
        location: Location,
    ): PulsateSendBeaconEventsBody {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "sendBeaconEvent() - Single.zip()"
        )
        // The whole user data record, the beacon and the location object are passed as they are,
        // while the settings contribute only their guid.
        return PulsateSendBeaconEventsBody(
            userData,
            beacon,
            event,
            location,
            settings.guid,
        )
    }
}
