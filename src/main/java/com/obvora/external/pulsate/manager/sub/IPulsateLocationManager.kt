/*
 * Groups the location operations: foreground and background permission requests made against an
 * Activity with a request code the caller chooses, the last known location, the location-updates
 * and beacon-event flags, and the geofence listener. The getters answer through value listeners,
 * and every method also appears on IPulsateManager.
 */
package com.obvora.external.pulsate.manager.sub

import android.app.Activity
import android.location.Location
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener
import com.obvora.external.pulsate.listener.IPulsateValueListener

/**
 * Public API of the SDK's LocationManager, as the app calls it.
 */
interface IPulsateLocationManager {
    fun askForBackgroundLocationPermission(activity: Activity, requestCode: Int)
    fun askForLocationPermission(activity: Activity, requestCode: Int)
    fun getLastKnownLocation(listener: IPulsateValueListener<Location>?)
    fun isLocationUpdatesEnabled(listener: IPulsateValueListener<Boolean>?)
    fun isLocationWithBeaconEvents(listener: IPulsateValueListener<Boolean>?)
    fun sendLocationWithBeaconEvents(enabled: Boolean)
    fun setGeofenceListener(listener: IPulsateGeofenceListener?)
    fun setLocationUpdatesEnabled(enabled: Boolean)
}
