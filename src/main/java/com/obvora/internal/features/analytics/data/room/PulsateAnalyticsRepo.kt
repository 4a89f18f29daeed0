/*
 * Passes each screen-record call straight to the DAO with the same arguments, adding no caching,
 * checks or mapping, so its results and failures are the DAO's.
 */
package com.obvora.internal.features.analytics.data.room

import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO

class PulsateAnalyticsRepo(private val dao: PulsateAnalyticsDao) {
    suspend fun insertScreenRecord(model: PulsateScreenRecordDBO) = dao.insertScreenRecord(model)
    suspend fun getAllScreenRecords(): List<PulsateScreenRecordDBO> = dao.getAllScreenRecords()
    suspend fun deleteAllScreenRecords() = dao.deleteAllScreenRecords()
    suspend fun deleteScreenRecord(name: String, startAt: Long, endAt: Long) = dao.deleteScreenRecord(name, startAt, endAt)
}
