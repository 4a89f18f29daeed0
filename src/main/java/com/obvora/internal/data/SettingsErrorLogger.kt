/*
 * Logs a failure to read the settings while sending a beacon event, under the beacon event log
 * flag and tag; a null message prints as "null".
 */
package com.obvora.internal.data

import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag

internal object SettingsErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "sendBeaconEvent() - mPulsateRoomManager.getPulsateSettings() - doOnError() - ${throwable.message}"
        )
    }
}
