/*
 * Room contract for job logs, in which every call is a suspend function.
 */
package com.obvora.internal.data.room.logs

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.logs.models.PulsateJobLogDBO

@Dao
interface PulsateJobLogsDao {
    /**
     * Rows whose uid is null get a generated id, so they are added instead of replacing an
     * existing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPulsateJobLog(pulsateJobLogDBO: PulsateJobLogDBO)

    @Query("DELETE FROM pulsate_job_logs")
    suspend fun deleteAllPulsateJobLogs()

    @Query("SELECT * FROM pulsate_job_logs")
    suspend fun getAllPulsateJobLog(): List<PulsateJobLogDBO>
}
