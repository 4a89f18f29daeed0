/*
 * Forwards to PulsatePolygonDao. PulsateGeofenceRepo.replaceGeofences also empties this table, so
 * polygons stored here do not survive a geofence replace.
 */
package com.obvora.internal.data.room.polygon

import com.obvora.internal.data.room.polygon.models.PulsatePolygonGeofenceDBO
import io.reactivex.rxjava3.core.Single

class PulsatePolygonRepo(private val dao: PulsatePolygonDao) {
    fun insertPolygonGeofences(polygonGeofenceDBO: PulsatePolygonGeofenceDBO) = dao.insertPolygonGeofences(polygonGeofenceDBO)
    fun deleteAllPolygonGeofences() = dao.deleteAllPolygonGeofences()
    fun getAllPolygonGeofences(): Single<PulsatePolygonGeofenceDBO> = dao.getAllPolygonGeofences()
}
