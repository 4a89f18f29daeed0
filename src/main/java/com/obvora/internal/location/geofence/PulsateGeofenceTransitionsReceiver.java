/*
 * Receives geofence transition broadcasts and checks that each intent carries a GEOFENCE_TYPE
 * extra and a GeofencingEvent. It logs every triggering geofence, then hands the event to the
 * location manager taken from the shared Pulsate component. A missing context, intent, extra,
 * event or manager ends handling after a debug log. An event flagged with an error is only logged,
 * so the location manager gets only events without an error flag.
 */
package com.obvora.internal.location.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.location.PulsateLocationManager;

import java.util.List;

public class PulsateGeofenceTransitionsReceiver extends BroadcastReceiver {

    /**
     * GEOFENCE_KEY names the intent extra, and GEOFENCE_TYPE and POLYGON_TYPE are values it may
     * hold. onReceive only checks that the extra is present and never compares it with either
     * value.
     */
    public static final String GEOFENCE_TYPE = "GEOFENCE";
    public static final String POLYGON_TYPE = "POLYGON";
    public static final String GEOFENCE_KEY = "GEOFENCE_TYPE";

    @Override
    public void onReceive(Context context, Intent intent) {

        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "onReceive");

        if (context == null || intent == null) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "context == null || intent == null");
            return;
        }

        // The type is read only so its presence can be required; an intent without it is dropped
        // below, even when it holds a valid event.
        String eventType = intent.getStringExtra(GEOFENCE_KEY);

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent == null || eventType == null) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "geofencingEvent == null || eventType == null");
            return;
        }

        // On error only the code is logged, and handleGeofencingEvent is not called.
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "Geofence Event Failed. Error: " + errorCode);
        } else {
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

            // A null triggering list ends handling before the location manager is reached.
            if (triggeringGeofences == null) {
                return;
            }

            for (Geofence geofence : triggeringGeofences) {
                String geofenceIdString = geofence.getRequestId();
                // The transition comes from the event, not the geofence, so every geofence in one
                // broadcast is logged with the same transition.
                int transition = geofencingEvent.getGeofenceTransition();
                // Request ids are split at the first dot, guid first and name second. For
                // example, "abc.Home" logs Guid abc and Name Home.
                String[] geofenceParts = geofenceIdString != null ? geofenceIdString.split("\\.", 2) : null;
                if (geofenceParts != null) {
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateGeofenceTransitionsReceiver received geofence event - Guid: " + geofenceParts[0] + " Name: " + geofenceParts[1] + " Event: " + transition);
                }
            }

            // The component is read from a static field on Pulsate, so that field must be set
            // before such a broadcast arrives.
            PulsateLocationManager pulsateLocationManager = Pulsate.mPulsateDaggerComponent.locationManager();
            if (pulsateLocationManager == null) {
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "pulsateLocationManager == null");
                return;
            }

            pulsateLocationManager.handleGeofencingEvent(geofencingEvent);
        }
    }
}
