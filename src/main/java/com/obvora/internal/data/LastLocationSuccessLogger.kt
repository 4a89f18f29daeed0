/*
 * Logs a successful lookup of the last known location while sending a beacon event, under the
 * beacon event log flag and tag; the location itself is ignored, hence the suppressed warning.
 */
package com.obvora.internal.data

import android.location.Location
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag

internal object LastLocationSuccessLogger : (Location) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") location: Location) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "sendBeaconEvent() - PulsateProvider.pulsateDaggerComponent.locationManager().getLastLocation() - doOnSuccess()"
        )
    }
}
