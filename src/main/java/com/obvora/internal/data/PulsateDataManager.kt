/*
 * Connects callers to two back ends: the local store behind PulsateRoomManager and the server
 * behind PulsateRequestManager. Most remote calls follow one pattern. They zip the stored settings
 * with the current user data, and for session and update calls also the FCM token, last location
 * and queued actions, updates and screen records. They build a request body from those values,
 * send it, subscribe on the IO scheduler and deliver results on the Android main thread. Local
 * calls mostly hand straight to the room manager after a debug log line. After an update or
 * end-session request, the sent user data is deleted in a background coroutine; inbox fetches
 * store page 1 and fall back to that stored copy when the request fails.
 */
package com.obvora.internal.data

import android.app.Application
import android.location.Location
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateNetworkState
import com.obvora.internal.common.PulsateResource
import com.obvora.internal.data.model.PulsateCustomEvent
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.messages.PulsateGetMessage
import com.obvora.internal.data.model.feed.messages.PulsateMessage
import com.obvora.internal.data.model.feed.thread.PulsateCreateThread
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.model.session.PulsateGetData
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.data.network.PulsateRequestManager
import com.obvora.internal.data.network.dto.request.session.PulsateStartSessionBody
import com.obvora.internal.data.network.dto.request.updateuser.PulsateUpdateDataBody
import com.obvora.internal.data.room.PulsateRoomManager
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO
import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.data.room.logs.models.PulsateLogDBO
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.fcm.receiver.PulsateFirebaseMessagingService
import com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO
import com.obvora.internal.features.feed.feed.model.PulsateFeedState
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.util.PulsateUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import org.altbeacon.beacon.Beacon
import retrofit2.HttpException

/**
 * Keeps no data of its own, so each call reads settings and user data fresh from its
 * collaborators. mPulsateRequestManager is internal rather than private, so other code in the same
 * module can call the request manager directly. The two private coroutine members below are used
 * only by deleteAllUserData. mScope runs on Dispatchers.IO under a SupervisorJob. mHandler
 * forwards any uncaught coroutine failure to pulsateNewRelicManager().caughtException.
 */
class PulsateDataManager(
    private val mApplication: Application,
    private val mPulsateRoomManager: PulsateRoomManager,
    internal val mPulsateRequestManager: PulsateRequestManager,
    private val mPulsateUserUseCases: PulsateUserUseCases
) {
    // The scope used for database operations
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // The coroutine exception handler
    private val mHandler = CoroutineExceptionHandler { _, throwable ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
    }

    /**
     * Logs once per instance, when the class is constructed.
     */
    init {
        log("PulsateDataManager - init")
    }

    /***
     * ACCESS TOKEN BLACKLIST
     ***/

    fun insertBlacklist(apiAccessToken: String) {
        // The log masks the token value with asterisks instead of printing it; nothing is returned
        // to the caller.
        log("PulsateDataManager - insertBlacklist(apiAccessToken == ***)")
        mPulsateRoomManager.insertBlacklist(apiAccessToken)
    }

    /**
     * Returns the room manager's answer directly as a plain Boolean, with no Rx or coroutine
     * wrapper, so the call returns only once that lookup has finished.
     */
    fun isAccessTokenBlacklisted(apiAccessToken: String): Boolean {
        log("PulsateDataManager - isAccessTokenBlacklisted(apiAccessToken == ***)")
        return mPulsateRoomManager.isAccessTokenBlacklisted(apiAccessToken)
    }

    /**
     * Counterpart of insertBlacklist; the token is again masked in the log.
     */
    fun deleteBlacklist(apiAccessToken: String) {
        log("PulsateDataManager - deleteBlacklist(apiAccessToken == ***)")
        mPulsateRoomManager.deleteBlacklist(apiAccessToken)
    }

    /***
     * END SESSION
     ***/

    fun endSessionUpdateData(): Observable<Any> {
        // Builds the same payload as updateUser but posts it through endSession. The chain is
        // cold: nothing is read or sent until a caller subscribes, and each new subscription
        // repeats every read and the request.
        log("PulsateDataManager - endSessionUpdateData()")
        // Zips seven Singles. The combiner runs only after all of them succeed, and the first
        // error from any source fails the stream before a request is made. Only the last-location
        // source is shielded by onErrorReturnItem, so a location failure yields a Location built
        // with the provider string "null" instead of an error.
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                // rxSingle wraps the suspend call in a Single so it can join the zip; its result
                // becomes userData in the combiner.
                mPulsateUserUseCases.getUserData()
            },
            rxSingle {
                mPulsateUserUseCases.getUserActions()
            },
            rxSingle {
                mPulsateUserUseCases.getUserUpdates()
            },
            rxSingle {
                // These screen records are deleted afterwards only if they travel in the sent
                // body; records written after this read are not touched.
                mPulsateRoomManager.getAllScreenRecords()
            },
            PulsateFirebaseMessagingService.getFcmToken(),
            PulsateProvider.getDI(mApplication).locationManager().getLastLocation()
                .onErrorReturnItem(Location("null"))
        ) { settings, userData, userActions, userUpdates, newRelicRecords, fcmToken, lastLocation ->
            PulsateUpdateDataBody(
                mApplication,
                settings.guid,
                fcmToken,
                userData,
                lastLocation,
                userUpdates = userUpdates,
                userActions = userActions,
                screenRecords = newRelicRecords,
            )
        }.flatMapObservable { updateDataBody ->
            mPulsateRequestManager.endSession(updateDataBody)
                .doOnError { throwable ->
                    if (throwable is HttpException && throwable.code() == 500) {
                        // On HTTP 500 the sent data is deleted as on success, so those items are
                        // not sent again. Any other error leaves them stored for a later attempt.
                        // doOnError does not swallow the error, which still reaches the
                        // subscriber. The doOnNext below runs the same deletion once for each item
                        // endSession emits.
                        deleteAllUserData(updateDataBody)
                    }
                }
                .doOnNext { deleteAllUserData(updateDataBody) }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /***
     * DATABASE CLEANUP AFTER UNHANDLED EXCEPTION
     ***/

    suspend fun exceptionCleanupDatabase() {
        // Each step is a suspend call awaited before the next, so vacuum runs before any of the
        // deletions. If one step throws, the later steps do not run and the exception reaches the
        // caller.
        mPulsateRoomManager.vacuum()
        mPulsateRoomManager.deleteAllNewRelic()
        mPulsateRoomManager.deletePulsateLogs()
        mPulsateRoomManager.deleteLocationHistory()
        mPulsateRoomManager.deletePulsateBeaconLogs()
        mPulsateRoomManager.deletePulsateJobLogs()
        mPulsateRoomManager.deletePulsateGeofenceLogs()
    }

    /***
     * FEATURE FLAGS DEVELOPER
     ***/

    suspend fun insertFeatureFlags(pulsateFeatureFlagsDBO: PulsateFeatureFlagsDBO?) {
        // Passes the flags straight through; a null argument is forwarded as is.
        mPulsateRoomManager.insertFeatureFlags(pulsateFeatureFlagsDBO)
    }

    /**
     * The result type is nullable, so callers must handle a missing value.
     */
    suspend fun getPulsateFeatureFlags(): PulsateFeatureFlagsDBO? {
        return mPulsateRoomManager.getPulsateFeatureFlags()
    }

    /***
     * NEW RELIC LOGS DEVELOPER
     ***/

    suspend fun deleteAllNewRelic() {
        // Makes the same room-manager call that exceptionCleanupDatabase makes, exposed on its
        // own.
        mPulsateRoomManager.deleteAllNewRelic()
    }

    /***
     * SCREEN RECORDS TABLE
     ***/

    suspend fun getAllScreenRecords(): List<PulsateScreenRecordDBO> {
        // Only reads; the rows stay until deleteAllUserData removes the ones that were sent.
        log("PulsateDataManager - getAllScreenRecords()")
        return mPulsateRoomManager.getAllScreenRecords()
    }

    private suspend fun deleteAllScreenRecords(sent: List<Map<String, String>>) {
        log("PulsateDataManager - deleteAllScreenRecords()")
        // Deletes each sent record by its name, start_at and end_at entries, one call per map.
        // Example: {name=Home, start_at=100, end_at=160} becomes deleteScreenRecord("Home", 100L,
        // 160L). A map missing one of those keys throws NullPointerException from !!, and a
        // non-numeric time throws NumberFormatException. Either error stops the remaining
        // deletions in the loop. When this runs from deleteAllUserData, the error goes to
        // mHandler.
        sent.forEach { mPulsateRoomManager.deleteScreenRecord(it["name"]!!, it["start_at"]!!.toLong(), it["end_at"]!!.toLong()) }
    }

    /***
     * SETTINGS TABLE
     ***/

    fun getPulsateSettings(): Single<PulsateSettingsDBO> {
        // This is the same Single that every remote call below zips with; those calls read either
        // the whole object or its guid field.
        return mPulsateRoomManager.pulsateSettings
    }

    /***
     * LOCATION TABLE
     ***/

    fun getLastLocation(): Single<PulsateLastLocationDBO?> {
        // This is the stored row, which may be null. The request methods read their location from
        // locationManager() instead.
        return mPulsateRoomManager.getLastLocation()
    }

    fun insertLastLocation(location: Location) {
        log("PulsateDataManager - insertLastLocation(location == $location)")
        // The full Location, coordinates included, is written to the debug log.
        mPulsateRoomManager.insertLastLocation(location)
    }

    /***
     * LOCATION HISTORY
     ***/

    fun getLocationHistory(): Single<List<PulsateLocationHistoryDBO?>?>? {
        // Both the Single and the list with its elements are nullable, so callers need null checks
        // at each level.
        return mPulsateRoomManager.getLocationHistory()
    }

    fun insertLocationHistory(location: Location) {
        log("PulsateDataManager - insertLocationHistory(location == $location)")
        // Adds a history entry only; the last-location row is written separately by
        // insertLastLocation.
        mPulsateRoomManager.insertLocationHistory(location)
    }

    suspend fun deleteLocationHistory() {
        log("PulsateDataManager - deleteLocationHistory()")
        // Suspends until the room manager finishes. exceptionCleanupDatabase calls the room
        // manager for this deletion directly, without this log line.
        mPulsateRoomManager.deleteLocationHistory()
    }

    /***
     * PULSATE LOGS TABLE
     ***/

    fun getAllPulsateLogsForTag(tag: String): Single<List<PulsateLogDBO?>?>? {
        log("PulsateDataManager - getAllPulsateLogsForTag(tag == $tag)")
        // The result is a nullable Single of a nullable list of nullable rows.
        return mPulsateRoomManager.getAllPulsateLogsForTag(tag)
    }

    fun insertPulsateLog(tag: String, message: String) {
        // Inserts without a debug log line, unlike most methods here.
        mPulsateRoomManager.insertPulsateLog(tag, message)
    }

    fun deletePulsateLogs() {
        log("PulsateDataManager - deletePulsateLogs()")
        // Not a suspend function, unlike deleteLocationHistory and deletePulsateJobLogs; how the
        // delete runs is up to the room manager.
        mPulsateRoomManager.deletePulsateLogs()
    }

    /***
     * JOB LOG DATABASE
     ***/

    suspend fun insertPulsateJobLog(tag: String?, message: String?) {
        // Tag and message may be null and are forwarded unchanged.
        mPulsateRoomManager.insertPulsateJobLog(tag, message)
    }

    suspend fun deletePulsateJobLogs() {
        // Clears the job log rows; exceptionCleanupDatabase does the same through the room
        // manager.
        log("PulsateDataManager - deletePulsateLogs()")
        mPulsateRoomManager.deletePulsateJobLogs()
    }

    /***
     * BEACON LOG DATABASE
     ***/

    fun getAllPulsateBeaconLogs(): Single<List<PulsateBeaconLogDBO>> {
        // Returns every beacon log row, unfiltered.
        return mPulsateRoomManager.getAllPulsateBeaconLogs()
    }

    fun getPulsateBeaconLog(logUuid: String): Single<PulsateBeaconLogDBO>? {
        log("PulsateDataManager - getPulsateBeaconLog(logUuid == $logUuid)")
        // Looks up one log by its UUID; the returned Single itself is nullable.
        return mPulsateRoomManager.getPulsateBeaconLog(logUuid)
    }

    fun getPulsateBeaconLogWithStatus(status: String): Single<List<PulsateBeaconLogDBO>> {
        log("PulsateDataManager - getPulsateBeaconLogWithStatus(status == $status)")
        // The status string is passed through unchecked; this class applies no list of allowed
        // values.
        return mPulsateRoomManager.getPulsateBeaconLogWithStatus(status)
    }

    fun getPulsateBeaconLogsWithSearch(search: String): Single<List<PulsateBeaconLogDBO>> {
        log("PulsateDataManager - getPulsateBeaconLogsWithSearch(search == $search)")
        // The search text is passed through unchanged, and the matching happens in the room
        // manager.
        return mPulsateRoomManager.getPulsateBeaconLogsWithSearch(search)
    }

    fun insertPulsateBeaconLog(pulsateBeaconLogDBO: PulsateBeaconLogDBO) {
        // Stores the entry without logging it. sendBeaconEvent later receives an object of this
        // type together with its request.
        mPulsateRoomManager.insertPulsateBeaconLog(pulsateBeaconLogDBO)
    }

    fun deletePulsateBeaconLogs() {
        log("PulsateDataManager - deletePulsateBeaconLogs()")
        mPulsateRoomManager.deletePulsateBeaconLogs()
    }

    /***
     * GEOFENCE LOG DATABASE
     ***/

    fun getAllPulsateGeofenceLogs(): Single<List<PulsateGeofenceLogDBO?>?>? {
        // The geofence log methods mirror the beacon log methods above, but their Singles and
        // lists are declared nullable.
        return mPulsateRoomManager.getAllPulsateGeofenceLogs()
    }

    fun getPulsateGeofenceLog(logUuid: String): Single<PulsateGeofenceLogDBO>? {
        log("PulsateDataManager - getPulsateGeofenceLog(logUuid == $logUuid)")
        return mPulsateRoomManager.getPulsateGeofenceLog(logUuid)
    }

    fun getPulsateGeofenceLogWithStatus(status: String): Single<List<PulsateGeofenceLogDBO?>?>? {
        log("PulsateDataManager - getPulsateGeofenceLogWithStatus(status == $status)")
        return mPulsateRoomManager.getPulsateGeofenceLogWithStatus(status)
    }

    fun getPulsateGeofenceLogsWithSearch(search: String): Single<List<PulsateGeofenceLogDBO?>?>? {
        log("PulsateDataManager - getPulsateGeofenceLogsWithSearch(search == $search)")
        return mPulsateRoomManager.getPulsateGeofenceLogsWithSearch(search)
    }

    fun insertPulsateGeofenceLog(pulsateGeofenceLogDBO: PulsateGeofenceLogDBO) {
        log("PulsateDataManager - insertPulsateGeofenceLog(pulsateGeofenceLogDBO == $pulsateGeofenceLogDBO)")
        // Unlike insertPulsateBeaconLog, this insert writes the whole log object into the debug
        // log.
        mPulsateRoomManager.insertPulsateGeofenceLog(pulsateGeofenceLogDBO)
    }

    fun deletePulsateGeofenceLogs() {
        log("PulsateDataManager - deletePulsateGeofenceLogs()")
        mPulsateRoomManager.deletePulsateGeofenceLogs()
    }

    /***
     * BEACON DATABASE
     ***/

    fun getBeaconList(): Single<List<PulsateBeaconDBO?>?>? {
        // Returns a nullable Single of a nullable list with nullable elements.
        return mPulsateRoomManager.getBeaconList()
    }

    fun insertBeacons(beacons: List<PulsateBeacon>): Completable {
        // Returns the room manager's Completable, so the caller learns that the insert finished or
        // failed only by subscribing to it.
        log("PulsateDataManager - insertBeacons(beacons == $beacons)")
        return mPulsateRoomManager.insertBeacons(beacons)
    }

    fun insertActiveBeacon(beacon: Beacon, event: String) {
        log("PulsateDataManager - insertActiveBeacon(beacon == $beacon, event == $event)")
        // Records the beacon as active for this event; isActiveBeacon below checks the same id
        // fields and event.
        mPulsateRoomManager.insertActiveBeacon(beacon, event)
    }

    fun isValidBeacon(
        id1: String,
        id2: String,
        id3: String
    ): Single<Boolean?>? {
        log("PulsateDataManager - isValidBeacon(id1 == $id1, id2 == $id2, id3 == $id3)")
        // The three ids arrive as strings, and the Boolean inside the Single is nullable.
        return mPulsateRoomManager.isValidBeacon(id1, id2, id3)
    }

    fun isActiveBeacon(
        pulsateBeaconLogDBO: PulsateBeaconLogDBO,
        id1: String,
        id2: String,
        id3: String,
        event: String
    ): Single<Boolean?>? {
        log(
            "PulsateDataManager - isActiveBeacon(" +
                    "pulsateBeaconLogDBO == $pulsateBeaconLogDBO, id1 == $id1, " +
                    "id2 == $id2, id3 == $id3, event == $event)"
        )
        // Forwards the log object along with the ids and event; the check itself is done by the
        // room manager.
        return mPulsateRoomManager.isActiveBeacon(
            pulsateBeaconLogDBO,
            id1,
            id2,
            id3,
            event
        )
    }

    /***
     * GEOFENCE DATABASE
     ***/

    fun getGeofenceList(): Single<List<PulsateGeofenceDBO?>?>? {
        return mPulsateRoomManager.getGeofenceList()
    }

    fun getGeofenceWithGuid(geofenceGuid: String): Single<PulsateGeofenceDBO?>? {
        log("PulsateDataManager - getGeofenceWithGuid(geofenceGuid == $geofenceGuid)")
        // Finds one geofence by guid; both the Single and its value may be null.
        return mPulsateRoomManager.getGeofenceWithGuid(geofenceGuid)
    }

    fun insertGeofences(geofences: List<PulsateGeofence>): Completable {
        log("PulsateDataManager - insertGeofences(geofences == $geofences)")
        // Returns a Completable, like insertBeacons, that the caller must subscribe to.
        return mPulsateRoomManager.insertGeofences(geofences)
    }

    fun insertActiveGeofence(guid: String, transition: Int) {
        log("PulsateDataManager - insertActiveGeofence(guid == $guid, transition == $transition)")
        // transition is an Int passed through without any range check here.
        mPulsateRoomManager.insertActiveGeofence(guid, transition)
    }

    fun isActiveGeofence(
        pulsateGeofenceLogDBO: PulsateGeofenceLogDBO,
        guid: String,
        transition: Int
    ): Single<Boolean?>? {
        log(
            "PulsateDataManager - isActiveGeofence(" +
                    "pulsateGeofenceLogDBO == $pulsateGeofenceLogDBO, guid == $guid, " +
                    "transition == $transition)"
        )
        // Geofence counterpart of isActiveBeacon, keyed by guid and transition and not by three
        // ids.
        return mPulsateRoomManager.isActiveGeofence(pulsateGeofenceLogDBO, guid, transition)
    }

    /***
     *  SUBSCRIBING FUNCTIONS
     ***/

    /*
     * ## getData() ##
     */
    fun getData(location: Location): Observable<PulsateGetData> {
        // Passes the whole settings object and the caller's location into getDataParams, not only
        // settings.guid. Errors from settings, user data or the request reach the subscriber
        // unchanged.
        log("PulsateDataManager - getData(location == $location)")
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            },
        ) { settings, userData ->
            PulsateRequestManager.getDataParams(
                settings,
                userData,
                location
            )
        }.flatMapObservable { requestParams ->
            mPulsateRequestManager.getData(requestParams)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * ## sendBeaconEvent() ##
     */
    fun sendBeaconEvent(
        pulsateBeaconLogDBO: PulsateBeaconLogDBO,
        beacon: Beacon,
        event: String
    ): Observable<Any> {
        log(
            "PulsateDataManager - sendBeaconEvent(" +
                    "pulsateBeaconLogDBO == $pulsateBeaconLogDBO, beacon == $beacon, " +
                    "event == $event)"
        )
        // Each source logs its own success or error before the zip. Settings and user-data errors
        // are only logged and still fail the zip. The location error is logged and then replaced
        // by onErrorReturnItem, so it alone never fails the stream.
        return Single.zip(
            mPulsateRoomManager.pulsateSettings
                .doOnError {
                    PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER,
                        PulsateLogTag.PULSATE_DATA_MANAGER,
                        "PulsateDataManager - sendBeaconEvent settingsSingle error == ${it.message}"
                    )
                }.doOnSuccess {
                    PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER,
                        PulsateLogTag.PULSATE_DATA_MANAGER,
                        "PulsateDataManager - sendBeaconEvent settingsSingle success"
                    )
                },
            rxSingle {
                mPulsateUserUseCases.getUserData()
            }.doOnError {
                PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER,
                    PulsateLogTag.PULSATE_DATA_MANAGER,
                    "PulsateDataManager - sendBeaconEvent currentUserSingle error == ${it.message}"
                )
            }.doOnSuccess {
                PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER,
                    PulsateLogTag.PULSATE_DATA_MANAGER,
                    "PulsateDataManager - sendBeaconEvent currentUserSingle success"
                )
            },
            PulsateProvider.getDI(mApplication).locationManager().getLastLocation()
                .doOnError {
                    PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER,
                        PulsateLogTag.PULSATE_DATA_MANAGER,
                        "PulsateDataManager - sendBeaconEvent getLastLocationSingle error == ${it.message}"
                    )
                }.doOnSuccess {
                    PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER,
                        PulsateLogTag.PULSATE_DATA_MANAGER,
                        "PulsateDataManager - sendBeaconEvent getLastLocationSingle success"
                    )
                }
                .onErrorReturnItem(Location("null"))
        ) { settings, userData, lastLocation ->
            PulsateRequestManager.sendBeaconBody(
                beacon,
                event,
                settings.guid,
                userData,
                lastLocation
            )
        }.flatMapObservable {
            // Hands this data manager and the beacon log to the request manager together with the
            // built body.
            mPulsateRequestManager.sendBeaconEvent(this, pulsateBeaconLogDBO, it)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * ## sendCustomEvents() ##
     */
    fun sendCustomEvents(customEvents: List<PulsateCustomEvent>): Observable<PulsateInAppNotification> {
        // Sends the whole list in one body, and an empty list is not rejected here. The stream
        // emits PulsateInAppNotification items from the response.
        log("PulsateDataManager - sendCustomEvents(customEvents == $customEvents)")
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            },
        ) { settings, userData ->
            PulsateRequestManager.customEventsBody(
                customEvents,
                settings.guid,
                userData
            )
        }.flatMapObservable { customEventsBody ->
            mPulsateRequestManager.sendCustomEvents(customEventsBody)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * ## sendGeofenceEvent() ##
     */
    fun sendGeofenceEvent(
        pulsateGeofenceLogDBO: PulsateGeofenceLogDBO,
        geofenceGuid: String,
        event: Int,
        triggeringLat: Double,
        triggeringLng: Double
    ): Observable<Any> {
        log(
            "PulsateDataManager - sendGeofenceEvent(" +
                    "pulsateGeofenceLogDBO == $pulsateGeofenceLogDBO, geofenceGuid == $geofenceGuid, " +
                    "event == $event" +
                    "triggeringLat == $triggeringLat, triggeringLng == $triggeringLng)"
        )
        // No last location is zipped here; the triggering coordinates come from the caller.
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            }
        ) { settings, userData ->
            PulsateRequestManager.geofenceBody(
                geofenceGuid,
                event,
                triggeringLat,
                triggeringLng,
                settings.guid,
                userData
            )
        }.flatMapObservable {
            // As in sendBeaconEvent, passes this manager and the log object along with the body.
            mPulsateRequestManager.sendGeofenceEvent(this, pulsateGeofenceLogDBO, it)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * ## getInbox() ##
     */
    private fun getInbox(page: Int): Observable<PulsateFeed> {
        // Private. Called only by feedForCurrentUser with page 1 and by getMoreFeedItems. Its
        // errors are handled in those callers' onErrorResumeNext, not here.
        log("PulsateDataManager - getInbox(page == $page)")
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            },
        ) { settings, userData ->
            PulsateRequestManager.inboxRequestParams(
                page,
                settings,
                userData
            )
        }.flatMapObservable { requestParams ->
            mPulsateRequestManager.getInbox(requestParams)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * ## unreadMessages ##
     */
    val unreadMessages: Observable<PulsateFeed>
        get() {
            // A property getter that builds a new cold stream on each access, so two reads that
            // are both subscribed send two requests.
            return Single.zip(
                mPulsateRoomManager.pulsateSettings,
                rxSingle {
                    mPulsateUserUseCases.getUserData()
                },
            ) { settings, userData ->
                PulsateRequestManager.unreadParams(
                    settings,
                    userData
                )
            }.flatMapObservable { requestParams ->
                mPulsateRequestManager.getUnreadMessages(requestParams)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    /*
     * ## getInboxItem() ##
     */
    fun getInboxItem(itemGuid: String, type: String): Observable<PulsateFeedItem> {
        log("PulsateDataManager - getInboxItem(itemGuid == $itemGuid, type == $type)")
        // An empty guid or the exact string "-1" is rejected before any settings or user data are
        // read. Example: getInboxItem("-1", type) emits only an error, with no database read and
        // no request.
        if (itemGuid.isEmpty() || itemGuid == "-1") {
            // Observable.error fails on subscribe, so callers receive this failure through the
            // same onError path as a network error.
            return Observable.error(Throwable("getInboxItem failed - itemGuid missing"))
        }
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            }
        ) { settings, userData ->
            PulsateRequestManager.inboxItemParams(
                itemGuid,
                type,
                settings,
                userData
            )
        }.flatMapObservable { requestParams ->
            mPulsateRequestManager.getInboxItem(requestParams)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * ## sendMessage() ##
     */
    fun sendMessage(isTalk: Boolean, campaignGuid: String, content: String): Observable<PulsateMessage> {
        // isTalk and campaignGuid pass into the body unchanged, and the message content is written
        // to the debug log in full.
        log("PulsateDataManager - sendMessage(isTalk == $isTalk, campaignGuid == $campaignGuid, content == $content)")
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            }
        ) { settings, userData ->
            PulsateRequestManager.sendMessageBody(
                isTalk,
                campaignGuid,
                content,
                settings.guid,
                userData
            )
        }.flatMapObservable { sendMessageBody ->
            mPulsateRequestManager.sendMessage(sendMessageBody)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * ## sendNewThread() ##
     */
    fun sendNewThread(category: String, subject: String, message: String): Observable<PulsateCreateThread> {
        // Subject and message text are logged in full; the body also carries settings.guid and
        // userData.
        log("PulsateDataManager - sendNewThread(category == $category, subject == $subject, message == $message)")
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            },
        ) { settings, userData ->
            PulsateRequestManager.newThreadBody(
                category,
                subject,
                message,
                settings.guid,
                userData
            )
        }.flatMapObservable { createNewThreadBody ->
            mPulsateRequestManager.sendNewThread(createNewThreadBody)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * ## setPrivacy() ##
     */
    fun setPrivacy(type: String): Observable<Any> {
        // This class does not check type against any set of values before building the body.
        log("PulsateDataManager - setPrivacy(type == $type)")
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            },
        ) { settings, userData ->
            PulsateRequestManager.privacyBody(
                type,
                settings.guid,
                userData
            )
        }.flatMapObservable { setPrivacyBody ->
            mPulsateRequestManager.setPrivacy(setPrivacyBody)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * ## archiveInboxItem() ##
     */
    fun archiveInboxItem(campaign_guid: String, type: String): Observable<Any> {
        // Passes the whole settings object into archiveBody, like the inbox calls, rather than
        // only its guid.
        log("PulsateDataManager - archiveInboxItem(campaign_guid == $campaign_guid, type == $type)")
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            }
        ) { settings, userData ->
            PulsateRequestManager.archiveBody(
                campaign_guid,
                type,
                settings,
                userData
            )
        }.flatMapObservable { archiveBody ->
            mPulsateRequestManager.archiveInboxItem(archiveBody)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * ## setLocationSettings() ##
     */
    fun setLocationSettings(enabled: Boolean): Observable<Any> {
        // Only the flag, settings.guid and user data reach the body; no location is read.
        log("PulsateDataManager - setLocationSettings(enabled == $enabled)")
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            }
        ) { settings, userData ->
            PulsateRequestManager.locationBody(
                enabled,
                settings.guid,
                userData
            )
        }.flatMapObservable { setLocationTrackingBody ->
            mPulsateRequestManager.setLocationSettings(setLocationTrackingBody)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * ## setPushPreferences() ##
     */
    fun setPushPreferences(optOut: Boolean): Observable<Any> {
        // Same shape as setLocationSettings, with optOut in place of the enabled flag.
        log("PulsateDataManager - setPushPreferences(optOut == $optOut)")
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            }
        ) { settings, userData ->
            PulsateRequestManager.pushPreferencesBody(
                optOut,
                settings.guid,
                userData
            )
        }.flatMapObservable { setPushPreferencesBody ->
            mPulsateRequestManager.setPushPreferences(setPushPreferencesBody)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * ## logoutCurrentUser() ##
     */
    fun logoutCurrentUser(): Observable<Any> {
        // Only sends the request; this method deletes no local data.
        log("PulsateDataManager - logoutCurrentUser()")
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            },
        ) { settings, userData ->
            PulsateRequestManager.logoutBody(
                settings.guid,
                userData
            )
        }.flatMapObservable { logoutBody ->
            mPulsateRequestManager.logoutCurrentUser(logoutBody)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /***
     * START SESSION AND GET DATA
     ***/

    fun startSessionGetData(): Observable<PulsateResource<PulsateStartAndGetData>> {
        // Builds the session-start body from settings, user data, FCM token and last location;
        // only the location falls back on error. Unlike the update calls, it reads no queued
        // actions, updates or screen records and deletes nothing.
        log("PulsateDataManager - startSessionGetData()")
        // Setup the zip to create the body
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            },
            PulsateFirebaseMessagingService.getFcmToken(),
            PulsateProvider.getDI(mApplication).locationManager().getLastLocation()
                .onErrorReturnItem(Location("null"))
        ) { settings, userData, fcmToken, lastLocation ->
            PulsateStartSessionBody(
                mApplication,
                userData.isInAppEnabled,
                settings.guid,
                userData.alias,
                fcmToken,
                lastLocation
            )
        }.flatMapObservable<PulsateResource<PulsateStartAndGetData>> { startAndGetDataBody ->
            mPulsateRequestManager
                .startSession(startAndGetDataBody)
                .map {
                    // Pairs the sent body with each response, so subscribers see both what was
                    // sent and what came back.
                    PulsateStartAndGetData(
                        startAndGetDataBody,
                        it
                    )
                }
                .map {
                    // Each result is wrapped as PulsateResource.Success. Errors are not turned
                    // into a resource here and reach the subscriber as onError.
                    PulsateResource.Success(
                        it
                    )
                }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /***
     * UPDATE USER
     ***/

    fun updateUser(): Observable<Any> {
        // Uses the same seven-source zip and the same deletion rules as endSessionUpdateData, but
        // posts the body through updateUser.
        log("PulsateDataManager - updateUser()")
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            },
            rxSingle {
                mPulsateUserUseCases.getUserActions()
            },
            rxSingle {
                mPulsateUserUseCases.getUserUpdates()
            },
            rxSingle {
                mPulsateRoomManager.getAllScreenRecords()
            },
            PulsateFirebaseMessagingService.getFcmToken(),
            PulsateProvider.getDI(mApplication).locationManager().getLastLocation()
                .onErrorReturnItem(Location("null"))
        ) { settings, userData, userActions, userUpdates, newRelicRecords, fcmToken, lastLocation ->
            PulsateUpdateDataBody(
                mApplication,
                settings.guid,
                fcmToken,
                userData,
                lastLocation,
                userUpdates = userUpdates,
                userActions = userActions,
                screenRecords = newRelicRecords
            )
        }.flatMapObservable { updateDataBody ->
            mPulsateRequestManager.updateUser(updateDataBody)
                .doOnError { throwable ->
                    if (throwable is HttpException && throwable.code() == 500) {
                        // HTTP 500 also drops the sent items. Other errors leave them for the next
                        // attempt, and the error still reaches the subscriber.
                        deleteAllUserData(updateDataBody)
                    }
                }
                .doOnNext { deleteAllUserData(updateDataBody) }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Coroutine form of updateUser. Each value is awaited in turn, not zipped, so the reads run
     * one after another. Any exception from a read or from the request leaves this function, and
     * deleteAllUserData then does not run; that includes HTTP 500, which the Rx paths treat as a
     * reason to delete.
     */
    suspend fun updateUserKotlin() {
        log("PulsateDataManager - updateUserKotlin()")
        // subscribeOn and observeOn both set to IO make the Single run and deliver on the IO
        // scheduler. await suspends until it succeeds or rethrows its error.
        val settingsDbo = mPulsateRoomManager.pulsateSettings.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .await()

        val userData = mPulsateUserUseCases.getUserData()
        val userUpdates = mPulsateUserUseCases.getUserUpdates()
        val userActions = mPulsateUserUseCases.getUserActions()
        val newRelicRecords = mPulsateRoomManager.getAllScreenRecords()
        // The token is read the same way as the settings, on the IO scheduler, then awaited.
        val fcmToken = PulsateFirebaseMessagingService.getFcmToken().subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .await()
        // This chain has no onErrorReturnItem, so a failed location lookup throws out of this
        // function before the request is sent.
        val lastLocation =
            PulsateProvider.getDI(mApplication).locationManager().getLastLocation()
                .await()

        // The body is kept so that deleteAllUserData removes exactly the actions, updates and
        // screen records it carries.
        val body = PulsateUpdateDataBody(
            mApplication,
            settingsDbo.guid,
            fcmToken,
            userData,
            lastLocation,
            userUpdates = userUpdates,
            userActions = userActions,
            screenRecords = newRelicRecords
        )
        // The sent user actions, updates and screen records are cleared once this request returns,
        // as in the Rx updateUser and endSessionUpdateData.
        mPulsateRequestManager.updateUserKotlin(body)
        deleteAllUserData(body)
    }

    /***
     * DATA MANAGEMENT HELPER FUNCTIONS
     ***/

    private fun deleteAllUserData(sent: PulsateUpdateDataBody) {
        log("PulsateDataManager - deleteAllUserData()")
        // The FCM local changes are reset at once on the calling thread. The deletions below
        // are launched and not awaited, so the caller's stream carries on before those rows are
        // gone. Only what [sent] carried is deleted; rows stored after it was read stay queued. If
        // a deletion fails, the error goes to mHandler. The SupervisorJob keeps that
        // failure from cancelling other launches in mScope.
        PulsateProvider.getDI(mApplication).pulsateManager().pulsateFcmManager.resetLocalChanges()

        // The three deletions run in order inside one coroutine, so if one throws, the later ones
        // are skipped.
        mScope.launch(mHandler) {
            mPulsateUserUseCases.deleteUserActions(sent.userActions)
            mPulsateUserUseCases.deleteUserUpdates(sent.userUpdates)
            deleteAllScreenRecords(sent.screenRecords)
        }
    }

    /**
     * Reports every inbox error to pulsateNewRelicManager().caughtException, then maps it to a
     * DISABLED state that carries a string resource. Only HTTP 410 gets its own message; other
     * HTTP codes and non-HTTP errors share the server-inbox message.
     */
    private fun handleInboxException(e: Throwable): PulsateNetworkState {
        PulsateProvider.getDI().pulsateNewRelicManager()
            .caughtException(e)
        return if (e is HttpException) {
            when (e.code()) {
                410 -> {
                    // On 410 the stored inbox is overwritten with an empty string before the state
                    // is returned; this happens for any page that fails this way.
                    mPulsateRoomManager.insertInbox("")
                    PulsateNetworkState.DISABLED(R.string.pulsate_deleted_user_error)
                }
                else -> PulsateNetworkState.DISABLED(R.string.pulsate_server_inbox_error)
            }
        } else {
            PulsateNetworkState.DISABLED(R.string.pulsate_server_inbox_error)
        }
    }

    val feedForCurrentUser: Observable<PulsateFeedState>
        get() {
            // Always fetches page 1. On success the feed is turned into JSON through its DTO form
            // and stored as the inbox. It is then wrapped as a page-1 state with the flag false
            // and PulsateNetworkState.NONE.
            return getInbox(1)
                .map { pulsateFeed ->
                    val gson = PulsateUtils.getGson()
                    mPulsateRoomManager.insertInbox(gson.toJson(pulsateFeed.asDTOModel()))
                    PulsateFeedState(
                        1,
                        pulsateFeed.feedItems.toMutableList(),
                        false,
                        PulsateNetworkState.NONE
                    )
                }.onErrorResumeNext { e ->
                    val state = handleInboxException(e)
                    // After a 410 the subscriber gets an empty page-1 state with the flag true and
                    // the deleted-user message. Every other error falls back to the stored inbox,
                    // which is mapped to a feed and then to a state that carries the error.
                    if (state.message == R.string.pulsate_deleted_user_error) {
                        Observable.just(PulsateFeedState(1, ArrayList(), true, state))
                    } else {
                        // If reading or mapping the stored inbox also fails, that error reaches
                        // the subscriber, because nothing handles it further.
                        mPulsateRoomManager.getInboxForCurrentUser()
                            .map { inbox -> PulsateUtils.inboxFeedMapper(inbox) }
                            .map { feed -> PulsateUtils.feedStateMapper(state, feed) }
                            .toObservable()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    /**
     * Fetches a later page without storing it. Example: page 3 failing with HTTP 503 emits
     * PulsateFeedState(3, empty list, false, DISABLED with the server-inbox message) instead of an
     * error.
     */
    fun getMoreFeedItems(page: Int): Observable<PulsateFeedState> {
        log("PulsateDataManager - getMoreFeedItems(page == $page)")
        return getInbox(page)
            .map { pulsateFeed ->
                PulsateUtils.moreFeedState(page, pulsateFeed)
            }.onErrorResumeNext { e ->
                val state = handleInboxException(e)
                // A 410 on a later page still overwrites the stored inbox through
                // handleInboxException, but here it yields an empty page with the flag false.
                Observable.just(PulsateFeedState(page, ArrayList(), false, state))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /***
     * MESSAGES TABLE
     ***/

    fun getMessages(guid: String): Single<PulsateMessagesDBO?>? {
        // Reads the stored messages for a thread guid; both the Single and its value are nullable.
        log("PulsateDataManager - getMessages(guid == $guid)")
        return mPulsateRoomManager.getMessages(guid)
    }

    /**
     * messages is a single String stored as given; its full text is also written to the debug log.
     */
    fun insertMessages(guid: String, messages: String) {
        log("PulsateDataManager - insertMessages(guid == $guid, messages == $messages)")
        mPulsateRoomManager.insertMessages(guid, messages)
    }

    /**
     * Fetches thread messages from the server; this method does not store the result through
     * insertMessages.
     */
    fun getThreadMessages(isTalk: Boolean, campaignGuid: String): Observable<PulsateGetMessage> {
        log("PulsateDataManager - getThreadMessages(isTalk == $isTalk, campaignGuid == $campaignGuid)")
        return Single.zip(
            mPulsateRoomManager.pulsateSettings,
            rxSingle {
                mPulsateUserUseCases.getUserData()
            },
        ) { settings, userData ->
            PulsateRequestManager.threadParams(
                isTalk,
                campaignGuid,
                settings,
                userData
            )
        }.flatMapObservable { requestParams ->
            mPulsateRequestManager.getThreadMessages(requestParams)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Every debug line in this class goes through PulsateDebugLogger with the data-manager switch
     * and tag, and PulsateDebugLogger decides whether it is shown.
     */
    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER,
            PulsateLogTag.PULSATE_DATA_MANAGER,
            message
        )
    }
}
