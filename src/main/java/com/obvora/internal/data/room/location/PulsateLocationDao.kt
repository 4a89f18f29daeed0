/*
 * Room contract for the last known location per uid and for a location history. It mixes blocking,
 * suspend and RxJava Single calls.
 */
package com.obvora.internal.data.room.location

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import io.reactivex.rxjava3.core.Single

@Dao
interface PulsateLocationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLastLocation(lastLocation: PulsateLastLocationDBO)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLocationHistory(locationHistory: PulsateLocationHistoryDBO)

    /**
     * A suspend call, so it can only be made from a coroutine.
     */
    @Query("DELETE FROM pulsate_location_history")
    suspend fun deleteLocationHistory()

    /**
     * Room's Single fails with an error instead of emitting when no row has this uid.
     */
    @Query("SELECT * FROM pulsate_last_location WHERE uid=:uid")
    fun getLastLocation(uid: String): Single<PulsateLastLocationDBO>

    /**
     * An empty history emits an empty list, not an error.
     */
    @Query("SELECT * FROM pulsate_location_history")
    fun getAllLocationHistory(): Single<List<PulsateLocationHistoryDBO>>
}
