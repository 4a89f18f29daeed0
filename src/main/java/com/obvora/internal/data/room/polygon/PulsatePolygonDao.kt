/*
 * Room contract for polygon geofences, each stored as JSON text.
 */
package com.obvora.internal.data.room.polygon

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.polygon.models.PulsatePolygonGeofenceDBO
import io.reactivex.rxjava3.core.Single

@Dao
interface PulsatePolygonDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPolygonGeofences(polygonGeofenceDBO: PulsatePolygonGeofenceDBO)

    @Query("DELETE FROM pulsate_polygon_geofence")
    fun deleteAllPolygonGeofences()

    /**
     * Every row is selected, but the Single emits only one object. Room maps the first row and
     * errors when the table is empty.
     */
    @Query("SELECT * FROM pulsate_polygon_geofence")
    fun getAllPolygonGeofences(): Single<PulsatePolygonGeofenceDBO>
}
