/*
 * Declares the Room queries over the pulsate_new_relic table that the repo uses.
 */
package com.obvora.internal.features.newrelic.data.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO

@Dao
interface PulsateNewRelicDao {
    /**
     * Inserts with Room's default conflict strategy; a null uid lets the table assign one.
     */
    @Insert
    suspend fun insertNewRelic(newRelic: PulsateNewRelicDBO)

    @Query("SELECT * FROM pulsate_new_relic")
    suspend fun getAllNewRelic(): List<PulsateNewRelicDBO>

    /**
     * Removes every row of that type at once.
     */
    @Query("DELETE FROM pulsate_new_relic WHERE newRelicLogType = :type")
    suspend fun deleteNewRelicWithType(type: String)

    @Query("DELETE FROM pulsate_new_relic WHERE uid = :uid")
    suspend fun deleteNewRelicWithUid(uid: Long)

    @Query("DELETE FROM pulsate_new_relic")
    suspend fun deleteAllNewRelic()
}
