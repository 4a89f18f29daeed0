/*
 * Puts one facade over the SDK's Room repos so that callers reach storage through a single object.
 * Reads mostly come back as RxJava Singles, and writes as direct calls, Completables or suspend
 * functions; each runs on the caller's or subscriber's thread unless it switches scheduler itself.
 * Server beacon and geofence lists are replaced wholesale, while a separate active record per
 * beacon or geofence keeps its last event for comparison. Inbox pages and threads are kept per
 * active user alias, which is read through runBlocking.
 */
package com.obvora.internal.data.room

import android.location.Location
import androidx.sqlite.db.SimpleSQLiteQuery
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.room.beacon.PulsateBeaconRepo
import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO
import com.obvora.internal.data.room.geofence.PulsateGeofenceRepo
import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO
import com.obvora.internal.data.room.inbox.PulsateInboxRepo
import com.obvora.internal.data.room.location.PulsateLocationRepo
import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import com.obvora.internal.data.room.logs.PulsateLogsRepo
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.data.room.logs.models.PulsateJobLogDBO
import com.obvora.internal.data.room.logs.models.PulsateLogDBO
import com.obvora.internal.data.room.settings.PulsateSettingsRepo
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsRepo
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO
import com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.runBlocking
import org.altbeacon.beacon.Beacon
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * All of the SDK's stored data, over the repos. Reads come as Singles that query on subscription.
 */
class PulsateRoomManager(
    private val mPulsateAppDatabase: PulsateAppDatabase,
    private val mPulsateBeaconRepo: PulsateBeaconRepo,
    private val mPulsateGeofenceRepo: PulsateGeofenceRepo,
    private val mPulsateLocationRepo: PulsateLocationRepo,
    private val mPulsateInboxRepo: PulsateInboxRepo,
    private val mPulsateSettingsRepo: PulsateSettingsRepo,
    private val mPulsateUserRepo: PulsateUserRepo,
    private val mPulsateUserUseCases: PulsateUserUseCases,
    private val mPulsateAnalyticsRepo: PulsateAnalyticsRepo,
    private val mPulsateLogsRepo: PulsateLogsRepo
) {
    /**
     * Builds a new SimpleDateFormat per call, since one shared instance is not safe across
     * threads. Locale.US keeps the digits ASCII whatever the device locale, and the device's
     * default time zone applies.
     */
    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    /**
     * runBlocking blocks the calling thread until the suspend lookup returns. Most callers
     * therefore run it inside deferred Rx sources; insertMessages is the exception and runs it on
     * its own caller's thread.
     */
    private fun activeAlias() = runBlocking { mPulsateUserRepo.getActiveUserAlias().alias }

    // Settings, flags, blacklist

    @get:JvmName("pulsateSettingsSingle")
    val pulsateSettings: Single<PulsateSettingsDBO>
        get() = getPulsateSettings()

    /**
     * The pulsateSettings property calls this method. Its getter carries a JVM name because the
     * default one, getPulsateSettings, would clash with this method's signature.
     */
    fun getPulsateSettings(): Single<PulsateSettingsDBO> = mPulsateSettingsRepo.getSettings()

    fun insertBlacklist(apiAccessToken: String) = mPulsateSettingsRepo.insertBlacklist(apiAccessToken)

    fun isAccessTokenBlacklisted(apiAccessToken: String): Boolean = mPulsateSettingsRepo.isAccessTokenBlacklisted(apiAccessToken)

    fun deleteBlacklist(apiAccessToken: String) = mPulsateSettingsRepo.deleteBlacklist(apiAccessToken)

    /**
     * A null argument is ignored and leaves the stored flags as they were.
     */
    fun insertFeatureFlags(featureFlags: PulsateFeatureFlagsDBO?) {
        featureFlags?.let { mPulsateSettingsRepo.insertFeatureFlags(it) }
    }

    fun getPulsateFeatureFlags(): PulsateFeatureFlagsDBO? = mPulsateSettingsRepo.getFeatureFlags()

    /**
     * SQLite's VACUUM rebuilds the database file to reclaim free pages and cannot run inside an
     * open transaction. The returned cursor is closed straight away.
     */
    fun vacuum() {
        mPulsateAppDatabase.query(SimpleSQLiteQuery("VACUUM")).close()
    }

    // Crash logs and screen records

    suspend fun deleteAllNewRelic() = mPulsateLogsRepo.deleteAllNewRelic()

    suspend fun getAllScreenRecords(): List<PulsateScreenRecordDBO> = mPulsateAnalyticsRepo.getAllScreenRecords()

    suspend fun deleteAllScreenRecords() = mPulsateAnalyticsRepo.deleteAllScreenRecords()

    suspend fun deleteScreenRecord(name: String, startAt: Long, endAt: Long) = mPulsateAnalyticsRepo.deleteScreenRecord(name, startAt, endAt)

    // Location

    fun getLastLocation(): Single<PulsateLastLocationDBO?> =
        mPulsateLocationRepo.getLastLocation(LAST_LOCATION_UID).map<PulsateLastLocationDBO?> { it }

    /**
     * Only latitude and longitude are kept, always under LAST_LOCATION_UID, so every write targets
     * the same key; accuracy and fix time are dropped.
     */
    fun insertLastLocation(location: Location) =
        mPulsateLocationRepo.insertLastLocation(PulsateLastLocationDBO(location.latitude, location.longitude, LAST_LOCATION_UID))

    /**
     * The map only widens the element types to nullable: it adds no nulls and leaves errors
     * untouched. The same holds for every other .map { it } here.
     */
    fun getLocationHistory(): Single<List<PulsateLocationHistoryDBO?>?>? =
        mPulsateLocationRepo.getAllLocationHistory().map<List<PulsateLocationHistoryDBO?>?> { it }

    /**
     * A history row keeps the accuracy widened to Double, the fix time in epoch milliseconds from
     * Location.time, and the local write time as text from now().
     */
    fun insertLocationHistory(location: Location) = mPulsateLocationRepo.insertLocationHistory(
        PulsateLocationHistoryDBO(location.latitude, location.longitude, location.accuracy.toDouble(), location.time, now())
    )

    suspend fun deleteLocationHistory() = mPulsateLocationRepo.deleteLocationHistory()

    // Logs

    fun getAllPulsateLogsForTag(tag: String): Single<List<PulsateLogDBO?>?>? =
        mPulsateLogsRepo.getAllPulsateLogsForTag(tag).map<List<PulsateLogDBO?>?> { it }

    /**
     * The epoch milliseconds and the now() text come from separate clock reads, so they can differ
     * by a few milliseconds.
     */
    fun insertPulsateLog(tag: String, message: String) =
        mPulsateLogsRepo.insertPulsateLog(PulsateLogDBO(tag, message, System.currentTimeMillis(), now()))

    fun deletePulsateLogs() = mPulsateLogsRepo.deletePulsateLogs()

    suspend fun insertPulsateJobLog(tag: String?, message: String?) =
        mPulsateLogsRepo.insertPulsateJobLog(PulsateJobLogDBO(tag ?: "", message ?: "", System.currentTimeMillis(), now()))

    suspend fun deletePulsateJobLogs() = mPulsateLogsRepo.deletePulsateJobLogs()

    /**
     * onMain runs the query on the io scheduler and delivers the list on the main thread; the
     * geofence log reads below do not switch threads.
     */
    fun getAllPulsateBeaconLogs(): Single<List<PulsateBeaconLogDBO>> =
        mPulsateLogsRepo.getAllPulsateBeaconLogs().onMain()

    fun getPulsateBeaconLog(logUuid: String): Single<PulsateBeaconLogDBO>? = mPulsateLogsRepo.getPulsateBeaconLog(logUuid)

    fun getPulsateBeaconLogWithStatus(status: String): Single<List<PulsateBeaconLogDBO>> =
        mPulsateLogsRepo.getPulsateBeaconLogWithStatus(status).onMain()

    fun getPulsateBeaconLogsWithSearch(search: String): Single<List<PulsateBeaconLogDBO>> =
        mPulsateLogsRepo.getPulsateBeaconLogsWithSearch(search).onMain()

    fun insertPulsateBeaconLog(log: PulsateBeaconLogDBO) = mPulsateLogsRepo.insertPulsateBeaconLog(log)

    fun deletePulsateBeaconLogs() = mPulsateLogsRepo.deletePulsateBeaconLogs()

    fun getAllPulsateGeofenceLogs(): Single<List<PulsateGeofenceLogDBO?>?>? =
        mPulsateLogsRepo.getAllPulsateGeofenceLogs().map<List<PulsateGeofenceLogDBO?>?> { it }

    fun getPulsateGeofenceLog(logUuid: String): Single<PulsateGeofenceLogDBO>? = mPulsateLogsRepo.getPulsateGeofenceLog(logUuid)

    fun getPulsateGeofenceLogWithStatus(status: String): Single<List<PulsateGeofenceLogDBO?>?>? =
        mPulsateLogsRepo.getPulsateGeofenceLogWithStatus(status).map<List<PulsateGeofenceLogDBO?>?> { it }

    fun getPulsateGeofenceLogsWithSearch(search: String): Single<List<PulsateGeofenceLogDBO?>?>? =
        mPulsateLogsRepo.getPulsateGeofenceLogsWithSearch(search).map<List<PulsateGeofenceLogDBO?>?> { it }

    fun insertPulsateGeofenceLog(log: PulsateGeofenceLogDBO) = mPulsateLogsRepo.insertPulsateGeofenceLog(log)

    fun deletePulsateGeofenceLogs() = mPulsateLogsRepo.deletePulsateGeofenceLogs()

    // Beacons

    fun getBeaconList(): Single<List<PulsateBeaconDBO?>?>? = mPulsateBeaconRepo.getAllBeacons().map<List<PulsateBeaconDBO?>?> { it }

    /**
     * Nothing runs until subscription. The stored beacons are then deleted and the new list
     * written on the subscriber's thread, with any failure sent to onError. An empty list leaves
     * no beacons stored.
     */
    fun insertBeacons(beacons: List<PulsateBeacon>): Completable =
        Completable.fromAction { mPulsateBeaconRepo.replaceBeacons(beacons.map { it.toDBO() }) }

    /**
     * Builds the row key for a beacon's active record; for example, ids "abc", "1", "2" give
     * "abc-1-2". insertActiveBeacon and isActiveBeacon both build it here, and the lookup matches
     * exactly, case included.
     */
    private fun beaconUid(id1: String, id2: String, id3: String) = "$id1-$id2-$id3"

    /**
     * Runs synchronously. The DAO insert uses REPLACE, so the row for this key overwrites any
     * earlier one, and only the latest event and its time are held. isActiveBeacon compares
     * against this event and turns a missing row into false.
     */
    fun insertActiveBeacon(beacon: Beacon, event: String) {
        val id1 = beacon.id1.toString()
        val id2 = beacon.id2.toString()
        val id3 = beacon.id3.toString()
        mPulsateBeaconRepo.insertActiveBeacon(
            PulsateActiveBeaconDBO(id1, id2, id3, event, beaconUid(id1, id2, id3), System.currentTimeMillis())
        )
    }

    /** True when the beacon is one the server asked to watch. */
    fun isValidBeacon(id1: String, id2: String, id3: String): Single<Boolean?>? =
        mPulsateBeaconRepo.getAllBeacons().map<Boolean?> { beacons ->
            beacons.any { it.uuid.equals(id1, true) && it.major == id2 && it.minor == id3 }
        }

    /** True when the beacon's last recorded event is already this one, so it needs no new send. */
    fun isActiveBeacon(log: PulsateBeaconLogDBO, id1: String, id2: String, id3: String, event: String): Single<Boolean?>? =
        mPulsateBeaconRepo.getActiveBeacon(beaconUid(id1, id2, id3))
            .map<Boolean?> { it.event == event }
            .onErrorReturnItem(false)
            .doOnSuccess { log.beaconEventDetails += "\nisActiveBeacon - $it" }

    // Geofences

    fun getGeofenceList(): Single<List<PulsateGeofenceDBO?>?>? =
        Single.fromCallable<List<PulsateGeofenceDBO?>?> { mPulsateGeofenceRepo.getAllGeofences() }

    /**
     * A missing geofence arrives as a NoSuchElementException through onError, never as a null
     * item.
     */
    fun getGeofenceWithGuid(geofenceGuid: String): Single<PulsateGeofenceDBO?>? =
        Single.fromCallable { mPulsateGeofenceRepo.getGeofence(geofenceGuid) ?: throw NoSuchElementException(geofenceGuid) }
            .map<PulsateGeofenceDBO?> { it }

    /**
     * Follows the same pattern as insertBeacons: it waits for subscription, then replaces the
     * stored geofences with the given ones.
     */
    fun insertGeofences(geofences: List<PulsateGeofence>): Completable =
        Completable.fromAction { mPulsateGeofenceRepo.replaceGeofences(geofences.map { it.toDBO() }) }

    /**
     * The guid is both the geofence id and the row key, so each geofence has one active record
     * with its last transition. isActiveGeofence treats a missing record as no match, because null
     * never equals the Int.
     */
    fun insertActiveGeofence(guid: String, transition: Int) =
        mPulsateGeofenceRepo.insertActiveGeofence(PulsateActiveGeofenceDBO(guid, transition, System.currentTimeMillis(), guid))

    /** True when the geofence's last recorded transition is already this one. */
    fun isActiveGeofence(log: PulsateGeofenceLogDBO, guid: String, transition: Int): Single<Boolean?>? =
        Single.fromCallable<Boolean?> { mPulsateGeofenceRepo.getActiveGeofence(guid)?.transition == transition }
            .doOnSuccess { log.geofenceEventDetails += "\nisActiveGeofence - $it" }

    // Inbox and threads (kept per active alias)

    /** Saves the page in the background: the feed calls this on the main thread, where Room may not run. */
    fun insertInbox(inboxJSON: String) {
        // This is fire-and-forget. onErrorComplete drops every failure, the alias lookup included,
        // and the disposable is not kept, so the caller cannot tell whether the page was saved.
        // The alias is read when the io thread runs the action, not at the call.
        Completable.fromAction { mPulsateInboxRepo.insertInbox(activeAlias(), inboxJSON) }
            .subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
    }

    /**
     * The alias is read at subscription, so if the user switches before subscribing, the new
     * user's inbox is read.
     */
    fun getInboxForCurrentUser(): Single<PulsateInboxDBO> = Single.fromCallable { mPulsateInboxRepo.getInbox(activeAlias()) }

    /**
     * A thread with nothing stored yields a placeholder under the current alias with an empty
     * message string. The placeholder is not saved, and the Single does not fail for a missing
     * thread.
     */
    fun getMessages(guid: String): Single<PulsateMessagesDBO?>? =
        Single.fromCallable { mPulsateInboxRepo.getMessages(guid) ?: PulsateMessagesDBO(guid, activeAlias(), "") }
            .map<PulsateMessagesDBO?> { it }

    /**
     * Unlike the reads, this runs at once on the caller's thread, alias lookup included.
     */
    fun insertMessages(guid: String, messages: String) = mPulsateInboxRepo.insertMessages(guid, activeAlias(), messages)

    companion object {
        private const val LAST_LOCATION_UID = "last_location"
    }

    /** Debug screens read the logs off the main thread and show them on it. */
    private fun <T : Any> Single<T>.onMain(): Single<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
