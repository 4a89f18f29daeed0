/*
 * Room contract for the geofence list and for active geofence records looked up by uid.
 * PulsateGeofenceDao_Impl implements it with the same SQL.
 */
package com.obvora.internal.data.room.geofence

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO

@Dao
interface PulsateGeofenceDao {
    /**
     * A geofence whose guid is already stored is overwritten, not rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGeofences(geofences: List<PulsateGeofenceDBO>)

    @Query("DELETE FROM pulsate_geofence")
    fun deleteAllGeofences()

    @Query("SELECT * FROM pulsate_geofence")
    fun getAllGeofences(): List<PulsateGeofenceDBO>

    /**
     * guid is the primary key, so at most one row matches; null when none does.
     */
    @Query("SELECT * FROM pulsate_geofence WHERE guid = :guid")
    fun getGeofence(guid: String): PulsateGeofenceDBO?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertActiveGeofence(geofence: PulsateActiveGeofenceDBO)

    /**
     * Active records are keyed by uid, so this returns one row or null.
     */
    @Query("SELECT * FROM pulsate_active_geofence WHERE uid = :uid")
    fun getActiveGeofence(uid: String): PulsateActiveGeofenceDBO?
}
