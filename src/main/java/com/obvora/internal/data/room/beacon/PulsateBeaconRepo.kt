/*
 * A thin layer over PulsateBeaconDao; replaceBeacons holds its only logic.
 */
package com.obvora.internal.data.room.beacon

import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO
import io.reactivex.rxjava3.core.Single

class PulsateBeaconRepo(private val dao: PulsateBeaconDao) {
    fun getAllBeacons(): Single<List<PulsateBeaconDBO>> = dao.getAllBeacons()

    /** Replaces the watched beacons with the given ones. */
    fun replaceBeacons(beacons: List<PulsateBeaconDBO>) {
        // Deleting first makes the table hold exactly the new list, so beacons left out of it stop
        // counting as valid.
        dao.deleteAllBeacons()
        dao.insertBeacons(beacons)
    }

    fun getBeacon(uid: String): Single<PulsateBeaconDBO> = dao.getBeacon(uid)

    fun insertActiveBeacon(beacon: PulsateActiveBeaconDBO) = dao.insertActiveBeacon(beacon)

    fun getActiveBeacon(uid: String): Single<PulsateActiveBeaconDBO> = dao.getActiveBeacon(uid)
}
