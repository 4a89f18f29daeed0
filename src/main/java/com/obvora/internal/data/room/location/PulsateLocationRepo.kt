/*
 * Passes each location call straight to PulsateLocationDao, keeping its blocking, Single or
 * suspend form.
 */
package com.obvora.internal.data.room.location

import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import io.reactivex.rxjava3.core.Single

class PulsateLocationRepo(private val dao: PulsateLocationDao) {
    /**
     * Blocking insert that runs on the calling thread.
     */
    fun insertLastLocation(lastLocation: PulsateLastLocationDBO) = dao.insertLastLocation(lastLocation)
    /**
     * The query runs when the Single is subscribed, not when this method returns.
     */
    fun getLastLocation(uid: String): Single<PulsateLastLocationDBO> = dao.getLastLocation(uid)
    fun insertLocationHistory(locationHistory: PulsateLocationHistoryDBO) = dao.insertLocationHistory(locationHistory)
    fun getAllLocationHistory(): Single<List<PulsateLocationHistoryDBO>> = dao.getAllLocationHistory()
    suspend fun deleteLocationHistory() = dao.deleteLocationHistory()
}
