/*
 * Logs a successful read of the current user data while sending a beacon event, under the beacon
 * event log flag and tag; the user data itself is ignored, hence the suppression.
 */
package com.obvora.internal.data

import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag

internal object CurrentUserSuccessLogger : (PulsateUserDataDBO) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") userData: PulsateUserDataDBO) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "sendBeaconEvent() - mPulsateRoomManager.getPulsateCurrentUserData() - doOnSuccess()"
        )
    }
}
