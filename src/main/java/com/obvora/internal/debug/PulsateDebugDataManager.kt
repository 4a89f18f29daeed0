/*
 * Gives debug screens location data: geofence and beacon lists are read from the location manager
 * through the Pulsate component on every property access, while both polygon lists and the
 * visible-beacon map are new empty collections each time.
 */
package com.obvora.internal.debug

import com.obvora.internal.Pulsate
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.model.location.PulsatePolygonalGeofence
import org.altbeacon.beacon.Beacon
import java.util.ArrayList
import java.util.HashMap

class PulsateDebugDataManager {
    val activePolygons: List<PulsatePolygonalGeofence>
        get() = ArrayList()

    val activeGeofences: List<PulsateGeofence>
        get() = Pulsate.mPulsateDaggerComponent.locationManager().activeGeofences

    val allGeofences: List<PulsateGeofence>
        get() = Pulsate.mPulsateDaggerComponent.locationManager().allGeofences

    val allBeacons: List<PulsateBeacon>
        get() = Pulsate.mPulsateDaggerComponent.locationManager().allBeacons

    val visibleBeacons: HashMap<Beacon, Long>
        get() = HashMap()

    val allPolygons: List<PulsatePolygonalGeofence>
        get() = ArrayList()
}
