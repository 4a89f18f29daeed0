/*
 * Gives the crash-log feature one entry point over local storage and the upload service. Storage
 * calls pass straight to the DAO, and uploads turn each stored row into a request body.
 */
package com.obvora.internal.features.newrelic.data

import com.obvora.internal.features.newrelic.data.network.PulsateNewRelicAPI
import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao
import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO

/**
 * Holds no state of its own. Uploading sends only each row's time, text and type, never its uid or
 * date.
 */
class PulsateNewRelicRepo(
    private val api: PulsateNewRelicAPI,
    private val dao: PulsateNewRelicDao
) {
    suspend fun insertNewRelic(newRelic: PulsateNewRelicDBO) = dao.insertNewRelic(newRelic)

    suspend fun getAllNewRelic(): List<PulsateNewRelicDBO> = dao.getAllNewRelic()

    suspend fun deleteNewRelicWithType(type: String) = dao.deleteNewRelicWithType(type)

    suspend fun deleteNewRelicWithUid(uid: Long) = dao.deleteNewRelicWithUid(uid)

    suspend fun deleteAllNewRelic() = dao.deleteAllNewRelic()

    /** Sends the given logs; true when the service took them. */
    suspend fun uploadNewRelic(logs: List<PulsateNewRelicDBO>): Boolean = api.uploadLogs(
        logs.map { PulsateNewRelicAPI.PulsateNewRelicLogBody(it.timeMilis, it.newRelicLog, it.newRelicLogType) }
    ).isSuccessful
}
