/*
 * Declares the Room queries for queued screen-time records: insert one, read all, clear all, or
 * delete the rows that match.
 */
package com.obvora.internal.features.analytics.data.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO

@Dao
interface PulsateAnalyticsDao {
    @Insert
    suspend fun insertScreenRecord(model: PulsateScreenRecordDBO)

    @Query("SELECT * FROM pulsate_screen_record")
    suspend fun getAllScreenRecords(): List<PulsateScreenRecordDBO>

    @Query("DELETE FROM pulsate_screen_record")
    suspend fun deleteAllScreenRecords()

    /**
     * Matches on name and both times instead of uid, so every identical record is removed.
     */
    @Query("DELETE FROM pulsate_screen_record WHERE name = :name AND startAt = :startAt AND endAt = :endAt")
    suspend fun deleteScreenRecord(name: String, startAt: Long, endAt: Long)
}
