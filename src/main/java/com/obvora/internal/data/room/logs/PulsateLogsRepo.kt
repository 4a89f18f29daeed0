/*
 * Gathers the four log DAOs and PulsateNewRelicDao behind one object and forwards each call
 * unchanged. Each method keeps the form of the DAO underneath. Job-log and New Relic calls are
 * suspend functions. Reads of general, beacon and geofence logs return an RxJava Single that
 * queries on subscription. Inserts and deletes for those three run synchronously on the caller's
 * thread. No method adds filtering, mapping or thread switching of its own.
 */
package com.obvora.internal.data.room.logs

import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.data.room.logs.models.PulsateJobLogDBO
import com.obvora.internal.data.room.logs.models.PulsateLogDBO
import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao
import io.reactivex.rxjava3.core.Single

class PulsateLogsRepo(
    private val logsDao: PulsateLogsDao,
    private val geofenceLogsDao: PulsateGeofenceLogsDao,
    private val beaconLogsDao: PulsateBeaconLogsDao,
    private val jobLogsDao: PulsateJobLogsDao,
    private val newRelicDao: PulsateNewRelicDao
) {
    /**
     * Forwards to deleteAllNewRelic; as a suspend call it needs a coroutine.
     */
    suspend fun deleteAllNewRelic() = newRelicDao.deleteAllNewRelic()

    fun insertPulsateLog(log: PulsateLogDBO) = logsDao.insertPulsateLog(log)
    fun deletePulsateLogs() = logsDao.deletePulsateLogs()
    /**
     * tag reaches the LIKE clause unchanged, so it must carry its own wildcards.
     */
    fun getAllPulsateLogsForTag(tag: String): Single<List<PulsateLogDBO>> = logsDao.getAllPulsateLogsForTag(tag)

    /**
     * Suspend, unlike the general, beacon and geofence log inserts.
     */
    suspend fun insertPulsateJobLog(log: PulsateJobLogDBO) = jobLogsDao.insertPulsateJobLog(log)
    suspend fun deletePulsateJobLogs() = jobLogsDao.deleteAllPulsateJobLogs()

    fun insertPulsateBeaconLog(log: PulsateBeaconLogDBO) = beaconLogsDao.insertPulsateBeaconLog(log)
    fun deletePulsateBeaconLogs() = beaconLogsDao.deletePulsateBeaconLogs()
    fun getPulsateBeaconLog(logUuid: String): Single<PulsateBeaconLogDBO> = beaconLogsDao.getPulsateBeaconLog(logUuid)
    fun getAllPulsateBeaconLogs(): Single<List<PulsateBeaconLogDBO>> = beaconLogsDao.getAllPulsateBeaconLogs()
    fun getPulsateBeaconLogWithStatus(status: String): Single<List<PulsateBeaconLogDBO>> = beaconLogsDao.getPulsateBeaconLogWithStatus(status)
    /**
     * Search text reaches the LIKE clause unchanged, so any % wildcards must already be in it.
     */
    fun getPulsateBeaconLogsWithSearch(search: String): Single<List<PulsateBeaconLogDBO>> = beaconLogsDao.getPulsateBeaconLogsWithSearch(search)

    fun insertPulsateGeofenceLog(log: PulsateGeofenceLogDBO) = geofenceLogsDao.insertPulsateGeofenceLog(log)
    fun deletePulsateGeofenceLogs() = geofenceLogsDao.deletePulsateGeofenceLogs()
    fun getPulsateGeofenceLog(uuid: String): Single<PulsateGeofenceLogDBO> = geofenceLogsDao.getPulsateGeofenceLog(uuid)
    fun getAllPulsateGeofenceLogs(): Single<List<PulsateGeofenceLogDBO>> = geofenceLogsDao.getAllPulsateGeofenceLogs()
    fun getPulsateGeofenceLogWithStatus(status: String): Single<List<PulsateGeofenceLogDBO>> = geofenceLogsDao.getPulsateGeofenceLogWithStatus(status)
    /**
     * The same LIKE rule applies here, matched against geofenceName.
     */
    fun getPulsateGeofenceLogsWithSearch(search: String): Single<List<PulsateGeofenceLogDBO>> = geofenceLogsDao.getPulsateGeofenceLogsWithSearch(search)
}
