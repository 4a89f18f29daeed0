/*
 * Reports one geofence transition to the server and stores how it ended in a geofence log. Each
 * subscription to sendRequest builds a fresh log. It skips when location is off or, unless forced,
 * when the geofence already holds that event; otherwise it sends. Every ending goes through
 * finish, which stamps the status and inserts the log.
 */
package com.obvora.internal.features.location.geofence.jobs

import android.content.Context
import androidx.work.Data
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Sends one geofence transition (from the job's input data) to the server, unless it is the
 * geofence's current state already or location is switched off; the outcome goes into its log.
 */
class PulsateSendGeofence(
    private val mContext: Context,
    private val mData: Data,
    private val mSendDataMethod: PulsateConstants.SendDataMethod
) {
    /**
     * Absent keys become empty text, event 0 and position 0.0. A missing time becomes the moment
     * this object was built, not the moment of sending.
     */
    private val mLogUuid = mData.getString("GEOFENCE_LOG_UUID") ?: ""
    private val mGuid = mData.getString("GEOFENCE_GUID") ?: ""
    private val mName = mData.getString("GEOFENCE_NAME") ?: ""
    private val mEvent = mData.getInt("GEOFENCE_EVENT", 0)
    private val mEventTime = mData.getLong("GEOFENCE_EVENT_TIME", System.currentTimeMillis())
    private val mLat = mData.getDouble("GEOFENCE_TRIGGERING_LAT", 0.0)
    private val mLng = mData.getDouble("GEOFENCE_TRIGGERING_LNG", 0.0)

    private fun finish(log: PulsateGeofenceLogDBO, status: String, message: String) {
        log.geofenceEventStatus = status
        log.geofenceEventStatusMessage = message
        PulsateProvider.getDI().dataManager().insertPulsateGeofenceLog(log)
    }

    fun sendRequest(force: Boolean): Completable = Completable.defer {
        val dataManager = PulsateProvider.getDI().dataManager()
        val log = PulsateGeofenceLogDBO(
            mGuid, mName, mEvent, mEventTime, mLat, mLng, "PENDING", "", "PulsateSendGeofence - $mSendDataMethod", mLogUuid
        )
        // runBlocking holds the subscribing thread until the user data is read. This check comes
        // first, so force cannot send while location is disabled.
        val userData = kotlinx.coroutines.runBlocking { PulsateProvider.getDI().userUseCases().getUserData() }
        when {
            !userData.locationEnabled -> {
                finish(log, "SKIPPED", "Location disabled")
                Completable.complete()
            }
            // A null lookup and a false answer both fall through to sending.
            !force && dataManager.isActiveGeofence(log, mGuid, mEvent)?.blockingGet() == true -> {
                finish(log, "SKIPPED", "Geofence already in this state")
                Completable.complete()
            }
            else -> dataManager.sendGeofenceEvent(log, mGuid, mEvent, mLat, mLng)
                .ignoreElements()
                .observeOn(Schedulers.io())
                .doOnComplete {
                    // Marking the pair active makes later unforced calls for the same guid and
                    // event skip. On failure doOnError logs FAILED, and the error still reaches
                    // the subscriber.
                    PulsateProvider.getDI().locationManager().insertActiveGeofence(mGuid, mEvent)
                    finish(log, "SENT", "")
                }
                .doOnError { finish(log, "FAILED", it.message ?: "") }
        }
    }
}
