/*
 * Room queries over two tables: pulsate_beacon, which holds the listed beacons, and
 * pulsate_active_beacon, which holds the last event per beacon key.
 */
package com.obvora.internal.data.room.beacon

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO
import io.reactivex.rxjava3.core.Single

@Dao
interface PulsateBeaconDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertActiveBeacon(beacon: PulsateActiveBeaconDBO)

    @Query("DELETE FROM pulsate_beacon")
    fun deleteAllBeacons()

    /**
     * With REPLACE, a later duplicate key in the list overwrites an earlier one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBeacons(beacons: List<PulsateBeaconDBO>)

    @Query("SELECT * FROM pulsate_beacon WHERE uid = :uid")
    fun getBeacon(uid: String): Single<PulsateBeaconDBO>

    @Query("SELECT * FROM pulsate_beacon")
    fun getAllBeacons(): Single<List<PulsateBeaconDBO>>

    /**
     * With no matching row, Room's Single fails with EmptyResultSetException instead of emitting
     * null, and isActiveBeacon turns that failure into false.
     */
    @Query("SELECT * FROM pulsate_active_beacon WHERE uid = :uid")
    fun getActiveBeacon(uid: String): Single<PulsateActiveBeaconDBO>

    @Query("SELECT * FROM pulsate_active_beacon")
    fun getAllActiveBeacons(): Single<List<PulsateActiveBeaconDBO>>
}
