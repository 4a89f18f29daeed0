/*
 * Thin layer over PulsateGeofenceDao that also empties the polygon geofence table whenever the
 * geofence list is replaced.
 */
package com.obvora.internal.data.room.geofence

import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO
import com.obvora.internal.data.room.polygon.PulsatePolygonDao

class PulsateGeofenceRepo(private val dao: PulsateGeofenceDao, private val polygonDao: PulsatePolygonDao) {
    fun getAllGeofences(): List<PulsateGeofenceDBO> = dao.getAllGeofences()

    fun getGeofence(guid: String): PulsateGeofenceDBO? = dao.getGeofence(guid)

    /** Replaces the watched geofences (and the polygons that came with the old ones). */
    fun replaceGeofences(geofences: List<PulsateGeofenceDBO>) {
        // The deletes run before the insert so the new list is not wiped. Every polygon row is
        // removed here, so any polygons have to be added again after this call.
        dao.deleteAllGeofences()
        polygonDao.deleteAllPolygonGeofences()
        dao.insertGeofences(geofences)
    }

    fun insertActiveGeofence(geofence: PulsateActiveGeofenceDBO) = dao.insertActiveGeofence(geofence)

    fun getActiveGeofence(uid: String): PulsateActiveGeofenceDBO? = dao.getActiveGeofence(uid)
}
