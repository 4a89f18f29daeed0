/*
 * Room contract for geofence event logs: insert, clear, and lookups by key, by status or by a
 * pattern on geofenceName, all returned as RxJava Single.
 */
package com.obvora.internal.data.room.logs

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import io.reactivex.rxjava3.core.Single

@Dao
interface PulsateGeofenceLogsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPulsateGeofenceLog(pulsateGeofenceLogDBO: PulsateGeofenceLogDBO)

    @Query("DELETE FROM pulsate_geofence_logs")
    fun deletePulsateGeofenceLogs()

    @Query("SELECT * FROM pulsate_geofence_logs")
    fun getAllPulsateGeofenceLogs(): Single<List<PulsateGeofenceLogDBO>>

    @Query("SELECT * FROM pulsate_geofence_logs WHERE geofenceEventStatus = :status")
    fun getPulsateGeofenceLogWithStatus(status: String): Single<List<PulsateGeofenceLogDBO>>

    /**
     * The Single errors when no log has this logUuid.
     */
    @Query("SELECT * FROM pulsate_geofence_logs WHERE logUuid = :uuid")
    fun getPulsateGeofenceLog(uuid: String): Single<PulsateGeofenceLogDBO>

    /**
     * search goes into LIKE unchanged; "Home%" matches every geofenceName starting with Home.
     */
    @Query("SELECT * FROM pulsate_geofence_logs WHERE geofenceName LIKE :search")
    fun getPulsateGeofenceLogsWithSearch(search: String): Single<List<PulsateGeofenceLogDBO>>
}
