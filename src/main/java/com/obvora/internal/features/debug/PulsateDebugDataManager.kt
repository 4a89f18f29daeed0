/*
 * Each list is fetched from the location manager through PulsateProvider at call time, so the
 * screens see the current state and nothing is cached here.
 */
package com.obvora.internal.features.debug

import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence

/** What the debug screens list: the watched beacons and geofences. */
class PulsateDebugDataManager(private val mPulsateDataManager: PulsateDataManager) {

    fun getActiveGeofences(): List<PulsateGeofence> = PulsateProvider.getDI().locationManager().getActiveGeofences()

    fun getAllGeofences(): List<PulsateGeofence> = PulsateProvider.getDI().locationManager().getAllGeofences()

    fun getAllBeacons(): List<PulsateBeacon> = PulsateProvider.getDI().locationManager().getAllBeacons()
}
