/*
 * Sends one geofence enter or exit event to the server and, when asked to retry, picks how to
 * resend it. An instance is built from explicit values or from WorkManager `Data` extras.
 * `sendRequest` loads the stored log row and geofence row, substituting placeholder rows when
 * either lookup fails, and appends debug text to the log. Unless forced, it then skips the send
 * when the event is older than 15 minutes, already active, or location is off for the current
 * user. Success writes a success log row and marks the event active; failure writes a failure row,
 * and only network-type errors reach the subscriber as errors. `tryAgain` routes by
 * `SendGeofenceMethod`: a direct send that errors is handed to a new `BROADCAST` instance.
 */
package com.obvora.internal.jobs.geofence

import android.content.Context
import android.location.Location
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import com.obvora.internal.Pulsate
import com.obvora.internal.common.PulsateConstants.SendGeofenceMethod
import com.obvora.internal.data.network.PulsateRequestObserver
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.debug.PulsateDebugLogger
import com.obvora.internal.debug.PulsateDebugUtils
import com.obvora.internal.debug.PulsateLogTag
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.HttpException
import java.util.concurrent.TimeUnit.MINUTES

/**
 * Carries one event's data. `mLogUuid` is a `var` because `sendRequest` replaces it with the uuid
 * of the log row it actually loaded, or the fallback row it built, so any later retry refers to
 * that row.
 */
class PulsateSendGeofence(private val mContext: Context, private var mLogUuid: String, private val mGuid: String, private val mName: String, private val mEvent: Int, private val mEventTime: Long, private val mLat: Double, private val mLng: Double, private val mSendGeofenceMethod: SendGeofenceMethod) {
    /**
     * Missing extras or missing keys fall back to empty strings, 0, 0.0 and the current time. A
     * missing event time therefore counts as happening now and always passes the 15-minute check
     * in `isInTimeLimit`.
     */
    internal constructor(
        context: Context,
        extras: Data?,
        sendGeofenceMethod: SendGeofenceMethod
    ) : this(
        context,
        extras?.getString("GEOFENCE_LOG_UUID") ?: "",
        extras?.getString("GEOFENCE_GUID") ?: "",
        extras?.getString("GEOFENCE_NAME") ?: "",
        extras?.getInt("GEOFENCE_EVENT", 0) ?: 0,
        extras?.getLong("GEOFENCE_EVENT_TIME", System.currentTimeMillis()) ?: System.currentTimeMillis(),
        extras?.getDouble("GEOFENCE_TRIGGERING_LAT", 0.0) ?: 0.0,
        extras?.getDouble("GEOFENCE_TRIGGERING_LNG", 0.0) ?: 0.0,
        sendGeofenceMethod
    )

    /**
     * Records a failed send on the given log row and writes it through `insertPulsateGeofenceLog`.
     * Each `trimIndent` block reduces to a single line with no trailing newline, so the error
     * message, failure timestamp and connectivity text are joined with no separator. `sendRequest`
     * calls this for every send error, whether or not the error is later passed on.
     */
    internal fun handleError(dbo: PulsateGeofenceLogDBO, e: Throwable) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,
            "PulsateSendGeofence - handleError() - Has access to the Internet - " + PulsateDebugUtils.getInternetConnection())
        dbo.geofenceEventDetails = dbo.geofenceEventDetails + """
            ${e.message}
            """.trimIndent()
        dbo.geofenceEventDetails = dbo.geofenceEventDetails + """
            GEOFENCE EVENT FAIL - ${PulsateDebugUtils.getReadableTime(System.currentTimeMillis())}    
            """.trimIndent()
        dbo.geofenceEventDetails = dbo.geofenceEventDetails + """
            Has access to the Internet - ${PulsateDebugUtils.getInternetConnection()}
            """.trimIndent()
        dbo.geofenceEventStatus = "GEOFENCE EVENT FAIL"
        // When the throwable has no message, `toString()` on the null stores the text "null".
        dbo.geofenceEventStatusMessage = e.message.toString()
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofence - handleError() - " + e.message)
        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateGeofenceLog(dbo)
    }


    /**
     * Blocks the calling thread until the data manager answers for this guid and event. A true
     * result makes `sendRequest` skip the send unless it is forced.
     */
    private fun isActiveGeofence(logDBO: PulsateGeofenceLogDBO): Boolean {
        val isActive: Boolean = Pulsate
            .mPulsateDaggerComponent
            .dataManager()
            .isActiveGeofence(logDBO, mGuid, mEvent)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .blockingGet()
        
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,
            "PulsateSendGeofence - isActiveGeofence() - " + isActive)
        
        return if (isActive) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                "PulsateSendGeofence - isActiveGeofence() - isActive - return")
            true
        } else {
            false
        }
    }

    /**
     * Returns false when the event is more than 15 minutes older than `currentTime`, and then also
     * writes a failure row as a side effect. Example: with `currentTime` = 1,000,000 ms the limit
     * is 1,000,000 − 900,000 = 100,000. An event at 99,999 fails; an event at exactly 100,000
     * passes, because the test is strict less-than.
     */
    private fun isInTimeLimit(logDBO: PulsateGeofenceLogDBO, currentTime: Long): Boolean {
        val eventDate = " - EventDate: ${PulsateDebugUtils.getReadableTime(mEventTime)}"
        val currentDate = " - CurrentDate: ${PulsateDebugUtils.getReadableTime(currentTime)}"
        
        return if (mEventTime < (currentTime - MINUTES.toMillis(15))) {
            //Event happened more than 15 minutes ago
            val timeLimitReason = currentTime - MINUTES.toMillis(15)
            
            val message = """
                PulsateSendGeofence - isInTimeLimit() - mEventTime < timeLimit - return 
                timeLimit = $timeLimitReason
                currentTime = $currentTime
                eventTime = $mEventTime
                eventDate = $eventDate
                currentDate = $currentDate
                
                """.trimIndent()
            
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT, message)
            
            // The reason and both readable times are appended first, then the status text. The
            // details end with "GEOFENCE EVENT FAIL" and no newline.
            logDBO.geofenceEventDetails += "Event happened more than 15 mins ago\n$currentDate\n$eventDate\n"
            logDBO.geofenceEventDetails = "${logDBO.geofenceEventDetails}GEOFENCE EVENT FAIL"
            logDBO.geofenceEventStatus = "GEOFENCE EVENT FAIL"
            logDBO.geofenceEventStatusMessage = "Event happened more than 15 mins ago"
            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateGeofenceLog(logDBO)
            false
        } else {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,"""
                PulsateSendGeofence - isInTimeLimit() 
                eventDate = $eventDate
                currentDate = $currentDate
                """.trimIndent())
            true
        }
    }

    /**
     * Blocks while reading the current user record. Only that record's `isLocationEnabled` flag
     * decides the result.
     */
    private fun isLocationEnabled(): Boolean {
        val dbo = Pulsate
            .mPulsateDaggerComponent
            .dataManager()
            .getPulsateCurrentUserData()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .blockingGet()
        
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,
            "PulsateSendGeofence - isLocationEnabled() - " + dbo)
        
        return if (!dbo.isLocationEnabled) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                "PulsateSendGeofence - isLocationEnabled() - !locationEnabled - return")
            false
        } else {
            true
        }
    }

    internal fun logOnNext(dbo: PulsateGeofenceLogDBO, geofenceDbo: PulsateGeofenceDBO) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,
            "PulsateSendGeofence - logOnNext()")
        dbo.geofenceEventDetails = dbo.geofenceEventDetails + "PulsateSendGeofence - logOnNext()"
        dbo.geofenceEventDetails = dbo.geofenceEventDetails + """
            GEOFENCE EVENT SUCCESS - ${PulsateDebugUtils.getReadableTime(System.currentTimeMillis())}
            """.trimIndent()
        dbo.geofenceEventStatus = "GEOFENCE EVENT SUCCESS"
        dbo.geofenceEventStatusMessage = "GEOFENCE EVENT SUCCESS"
        try {
            val geofenceLocation = Location("")
            geofenceLocation.setLatitude(geofenceDbo.lat.toDouble())
            geofenceLocation.setLongitude(geofenceDbo.lng.toDouble())
            val beaconLocation = Location("")
            beaconLocation.setLatitude(mLat)
            beaconLocation.setLongitude(mLng)
            val distance = geofenceLocation.distanceTo(beaconLocation)
            dbo.geofenceEventDetails = "${dbo.geofenceEventDetails}GEOFENCE EVENT SUCCESS - Distance between location and geofence $distance\n"
            dbo.geofenceEventDetails = dbo.geofenceEventDetails + """
                GEOFENCE EVENT SUCCESS - Geofence Radius ${geofenceDbo.radius.toInt()}
                """.trimIndent()
            // This replaces the plain success message set above with one that includes distance
            // and radius.
            dbo.geofenceEventStatusMessage = "SUCCESS - Distance: $distance Radius: ${geofenceDbo.radius.toInt()}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateGeofenceLog(dbo)
    }

    /**
     * Runs `sendRequest` on the io scheduler. `sendRequest` signals an error only for network-type
     * failures. Such a failure builds a copy of this event with method `BROADCAST` and calls
     * `tryAgain` on it, which hands the event to the local broadcast receiver. The copy takes
     * `mLogUuid` after `sendRequest` updated it.
     */
    private fun sendDirectRequest() {
        sendRequest()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofence - sendDirectRequest() - onComplete()")
                }

                override fun onError(e: Throwable) {
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                        "PulsateSendGeofence - sendDirectRequest() - onError() - " + e.message)
                    
                    PulsateSendGeofence(
                        this@PulsateSendGeofence.mContext, 
                        this@PulsateSendGeofence.mLogUuid, 
                        this@PulsateSendGeofence.mGuid, 
                        this@PulsateSendGeofence.mName, 
                        this@PulsateSendGeofence.mEvent, 
                        this@PulsateSendGeofence.mEventTime, 
                        this@PulsateSendGeofence.mLat, 
                        this@PulsateSendGeofence.mLng, 
                        SendGeofenceMethod.BROADCAST).tryAgain()
                }
            })
    }

    /**
     * Nothing runs until the `Completable` is subscribed; the `blockingGet` calls inside then
     * block the subscribing thread, which callers here move to io. `force` = true bypasses all
     * three skip conditions. The checks themselves still run first, because each sits to the left
     * of `&& !force`. So a forced event older than 15 minutes still gets a failure row written
     * before it is sent.
     */
    fun sendRequest(force: Boolean = false): Completable {
        return Completable.create { emitter ->
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                "PulsateSendGeofence - sendRequest()")
            val currentTime = System.currentTimeMillis()
            val manager = Pulsate.mPulsateDaggerComponent.dataManager()
            
            // If the stored log lookup errors, a new log row is built from this event's own fields
            // instead, so the send continues.
            val logDBO = manager
                .getPulsateGeofenceLog(mLogUuid)
                .onErrorResumeNext(Function<Throwable, SingleSource<out PulsateGeofenceLogDBO>> { e -> fallbackToLogOnError(this@PulsateSendGeofence, e) })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .blockingGet()
            
            mLogUuid = logDBO.logUuid
            
            // The geofence is looked up by the guid stored in the log row. A lookup error yields a
            // placeholder geofence with zero-valued fields, which `logOnNext` later uses for its
            // distance and radius text.
            val geofenceDBO = Pulsate.mPulsateDaggerComponent
                .dataManager()
                .getGeofenceWithGuid(logDBO.geofenceGuid)
                .onErrorResumeNext(Function<Throwable, SingleSource<out PulsateGeofenceDBO>> { e -> fallbackToGeofenceOnError(this@PulsateSendGeofence, e) })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .blockingGet()
            
            logDBO.geofenceTriggeringLat = mLat
            logDBO.geofenceTriggeringLng = mLng
            
            logDBO.geofenceEventDetails = logDBO.geofenceEventDetails + """
                PulsateSendGeofence - sendRequest() - ${PulsateDebugUtils.getReadableTime(currentTime)}
                
                """.trimIndent()
            
            // The runs of spaces after each `\n` become indentation on the next line of the stored
            // details text.
            logDBO.geofenceEventDetails =
                "${logDBO.geofenceEventDetails}Geofence Event Data - LogUuid: $mLogUuid\n                " +
                "Guid: $mGuid Name: $mName Event: $mEvent\n                " +
                "EventTime: ${PulsateDebugUtils.getReadableTime(mEventTime)}\n                " +
                "SendGeofenceMethod: $mSendGeofenceMethod\n                "
            
            // The conditions are checked in order, and each one short-circuits. A skipped event
            // completes normally, so callers never retry it.
            if (!isInTimeLimit(logDBO, currentTime) && !force) {
                emitter.onComplete()
            } else if (isActiveGeofence(logDBO) && !force) {
                emitter.onComplete()
            } else if (!isLocationEnabled() && !force) {
                emitter.onComplete()
            } else {
                manager
                    .sendGeofenceEvent(logDBO, mGuid, mEvent, mLat, mLng)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(object : PulsateRequestObserver<Any>() {
                        override fun onComplete() {
                            super.onComplete()
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,"PulsateSendGeofence - sendRequest() - sendGeofenceEvent() - onComplete()")
                            emitter.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            
                            // HTTP 404, and non-HTTP errors whose message contains "Pulsate
                            // Error", count as final and complete the `Completable`. Anything else
                            // counts as a network error and is passed on. Example: HTTP 500
                            // reaches `onError`, and from a direct send that triggers the
                            // broadcast retry. HTTP 404 completes without a retry.
                            val networkError = if (e is HttpException) {
                                e.code() != 404
                            } else {
                                e.message == null || !e.message!!.contains("Pulsate Error")
                            }
                            
                            handleError(logDBO, e)
                            
                            if (networkError) {
                                emitter.onError(e)
                            } else {
                                emitter.onComplete()
                            }
                        }

                        // After the success row is written, the guid and event are stored as
                        // active, so `isActiveGeofence` makes later unforced sends of the same
                        // event skip. If the observer's `onComplete` also fires afterwards, the
                        // emitter, already completed here, ignores the second completion.
                        override fun onNext(dataNull: Any) {
                            super.onNext(dataNull)
                            logOnNext(logDBO, geofenceDBO)
                            Pulsate.mPulsateDaggerComponent.locationManager().insertActiveGeofence(mGuid, mEvent)
                            emitter.onComplete()
                        }
                    })
            }
        }
    }

    companion object {
        /**
         * Builds a new log row from the instance's guid, name, event and time. The error itself is
         * ignored.
         */
        private fun fallbackToLogOnError(geofence: PulsateSendGeofence, e: Throwable): Single<PulsateGeofenceLogDBO> {
            val logDBO = PulsateGeofenceLogDBO(
                geofence.mGuid, 
                geofence.mName, 
                geofence.mEvent, 
                geofence.mEventTime, 
                "", "", ""
            )
            return Single.just(logDBO)
        }

        /**
         * Builds a placeholder geofence keyed by this event's guid. Its other fields are
         * zero-valued strings and numbers.
         */
        private fun fallbackToGeofenceOnError(geofence: PulsateSendGeofence, e: Throwable): Single<PulsateGeofenceDBO> {
            val geofenceDBO = PulsateGeofenceDBO(
                geofence.mGuid, 
                "0", 
                "0", 
                geofence.mName, 
                0, 
                "0"
            )
            return Single.just(geofenceDBO)
        }
    }

    /**
     * Resends by the stored method. `DIRECT` sends now in-process. `BROADCAST` passes the event
     * through a local broadcast, delivered only within this app. `BACKGROUND` schedules a job.
     * `FORCE` sends with every skip check bypassed. Any other method value does nothing.
     */
    fun tryAgain() {
        when (mSendGeofenceMethod) {
            SendGeofenceMethod.DIRECT -> sendDirectRequest()
            SendGeofenceMethod.BROADCAST -> {
                val intent = PulsateSendGeofenceBroadcastReceiver.createIntent(
                    mLogUuid, 
                    mGuid, 
                    mName, 
                    mEvent, 
                    mEventTime, 
                    mLat, 
                    mLng
                )
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
            }
            SendGeofenceMethod.BACKGROUND -> startBackgroundJob()
            // The forced send's result is only logged. No retry follows an error.
            SendGeofenceMethod.FORCE -> {
                sendRequest(true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(object : CompletableObserver {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onComplete() {
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - sendDirectRequest() - onComplete()")
                        }

                        override fun onError(e: Throwable) {
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - sendDirectRequest() - onError() - ${e.message}")
                        }
                    })
            }
            else -> {}
        }
    }

    /**
     * Schedules `PulsateSendGeofenceJob` with the same event values, including the possibly
     * updated `mLogUuid`, so the job can rebuild the event later.
     */
    private fun startBackgroundJob() {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,
            "PulsateSendGeofence - startBackgroundJob() - Sending Beacon Event immediately failed. Scheduling Job.")
        PulsateSendGeofenceJob.scheduleJob(
            mContext, 
            mLogUuid, 
            mGuid, 
            mName, 
            mEvent, 
            mEventTime, 
            mLat, 
            mLng
        )
    }
}
