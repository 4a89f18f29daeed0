/*
 * Handles geofence transition broadcasts: a broadcast without the GEOFENCE_KEY extra is dropped,
 * an errored event only has its error code logged, and any other event has each triggering
 * geofence logged and is then passed whole to the location manager obtained from PulsateProvider's
 * DI.
 */
package com.obvora.internal.features.location.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.GeofencingEvent
import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag

class PulsateGeofenceTransitionsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
            PulsateLogTag.PULSATE_GEOFENCE_EVENT,
            "onReceive"
        )

        // Map extras.
        var eventType = intent.getStringExtra(GEOFENCE_KEY)
        // The event is treated as nullable throughout, so a broadcast that carries no geofencing
        // data still gets past this point and is skipped later.
        var geofencingEvent = GeofencingEvent.fromIntent(intent)

        // Only the presence of the extra is checked; its value is not compared with GEOFENCE_TYPE
        // here.
        if (eventType == null) {
            PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                "geofencingEvent == null || eventType == null"
            )
            return
        }

        // An errored event is logged and never handed on to the location manager.
        if (geofencingEvent != null && geofencingEvent.hasError()) {
            val errorCode = geofencingEvent.errorCode
            PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                "Geofence Event Failed. Error: $errorCode"
            )
        } else {

            geofencingEvent?.triggeringGeofences?.forEach {
                val requestId = it.requestId
                val transitionType = geofencingEvent?.geofenceTransition
                // requestId is split at its first dot, with the first segment logged as the guid and
                // the rest as the name. For example, "g1.St. Ann" gives Guid g1 and Name St. Ann.
                val array = requestId.split(".", limit = 2).toTypedArray()
                PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                    "PulsateGeofenceTransitionsReceiver received geofence event - Guid: ${array[0]} Name: ${array[1]} Event: $transitionType"
                )
            }


            // The event is forwarded once per broadcast, not once per triggering geofence; a null
            // event skips the hand-off.
            PulsateProvider.getDI().locationManager().let {
                if (geofencingEvent != null) {
                    it.handleGeofencingEvent(geofencingEvent)
                }
            }
        }
    }

    companion object {

        /**
         * Name of the string extra whose presence onReceive requires.
         */
        const val GEOFENCE_KEY = "GEOFENCE_TYPE"
        const val GEOFENCE_TYPE = "GEOFENCE"
    }
}
