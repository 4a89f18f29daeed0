/*
 * Room contract for beacon event logs: insert, clear, and lookups by key, by status or by a
 * pattern on beaconUuid. Every read returns an RxJava Single.
 */
package com.obvora.internal.data.room.logs

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import io.reactivex.rxjava3.core.Single

@Dao
interface PulsateBeaconLogsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPulsateBeaconLog(pulsateBeaconLogDBO: PulsateBeaconLogDBO)

    @Query("DELETE FROM pulsate_beacon_logs")
    fun deletePulsateBeaconLogs()

    /**
     * The Single errors when no log has this logUuid.
     */
    @Query("SELECT * FROM pulsate_beacon_logs WHERE logUuid = :logUuid")
    fun getPulsateBeaconLog(logUuid: String): Single<PulsateBeaconLogDBO>

    @Query("SELECT * FROM pulsate_beacon_logs")
    fun getAllPulsateBeaconLogs(): Single<List<PulsateBeaconLogDBO>>

    /**
     * Matches the status string exactly.
     */
    @Query("SELECT * FROM pulsate_beacon_logs WHERE beaconEventStatus = :status")
    fun getPulsateBeaconLogWithStatus(status: String): Single<List<PulsateBeaconLogDBO>>

    /**
     * search is used as the LIKE pattern exactly as given, so the caller adds any wildcards, for
     * example "%abc%".
     */
    @Query("SELECT * FROM pulsate_beacon_logs WHERE beaconUuid LIKE :search")
    fun getPulsateBeaconLogsWithSearch(search: String): Single<List<PulsateBeaconLogDBO>>
}
