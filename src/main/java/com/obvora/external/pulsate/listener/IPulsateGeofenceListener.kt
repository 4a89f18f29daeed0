/*
 * Callback handed a Play services GeofencingEvent; a lambda can implement it.
 */
package com.obvora.external.pulsate.listener

import com.google.android.gms.location.GeofencingEvent

fun interface IPulsateGeofenceListener {
    fun onTrigger(geofencingEvent: GeofencingEvent)
}
