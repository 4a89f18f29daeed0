/*
 * Room contract for general tagged log entries.
 */
package com.obvora.internal.data.room.logs

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.logs.models.PulsateLogDBO
import io.reactivex.rxjava3.core.Single

@Dao
interface PulsateLogsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPulsateLog(mLogs: PulsateLogDBO)

    @Query("DELETE FROM pulsate_logs")
    fun deletePulsateLogs()

    /**
     * tag is a LIKE pattern, so "Geo%" matches every tag that starts with Geo, ignoring ASCII case
     * by SQLite default.
     */
    @Query("SELECT * FROM pulsate_logs WHERE tag LIKE :tag")
    fun getAllPulsateLogsForTag(tag: String): Single<List<PulsateLogDBO>>
}
