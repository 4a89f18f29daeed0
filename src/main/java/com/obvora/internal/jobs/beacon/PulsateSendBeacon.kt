/*
 * Sends one beacon event (identifiers, event name and time) through dataManager.sendBeaconEvent
 * and keeps a per-event log record current as it goes. sendRequest wraps the work in a
 * CompletableCreate: it loads or creates the log record, then runs four gates in order (age,
 * already active, valid beacon, location enabled); unless forced, it completes quietly at the
 * first gate that fails. If all gates pass, it sends the event and writes success or failure into
 * the log. tryAgain picks the delivery route from mSendBeaconMethod, and a failed direct send
 * re-enters tryAgain through a new instance set to BROADCAST. mLogUuid is the only mutable state,
 * and sendRequest refreshes it from the loaded log.
 */
package com.obvora.internal.jobs.beacon

import android.content.Context
import androidx.work.b_2
import cf.c_2
import cf.n_2
import com.obvora.internal.Pulsate
import com.obvora.internal.common.PulsateConstants.SendBeaconMethod
import com.obvora.internal.data.network.PulsateRequestObserver
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.debug.PulsateDebugLogger
import com.obvora.internal.debug.PulsateDebugUtils
import com.obvora.internal.debug.PulsateLogTag
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext
import java.util.concurrent.TimeUnit
import org.altbeacon.beacon.Beacon
import retrofit2.HttpException

/**
 * mEventTime is in epoch milliseconds and is compared with System.currentTimeMillis(). mLogUuid is
 * a var because sendRequest replaces it with the uuid of the log record it obtains, and the retry
 * routes then pass that value on.
 */
class PulsateSendBeacon(private val mContext: Context, private var mLogUuid: String,
                        private val mUuid: String, private val mMajor: String,
                        private val mMinor: String, internal val mEvent: String,
                        private val mEventTime: Long, private val mSendBeaconMethod: SendBeaconMethod) {

    /**
     * When extras is null, or a call on it yields null, each string field becomes empty and the
     * event time becomes the current time. An empty event time therefore always passes the
     * 15-minute check.
     */
    constructor(context: Context, extras: b_2?, sendBeaconMethod: SendBeaconMethod) : this(context,
            extras?.c("BEACON_LOG_UUID") ?: "",
            extras?.c("BEACON_UUID") ?: "",
            extras?.c("BEACON_MAJOR") ?: "",
            extras?.c("BEACON_MINOR") ?: "",
            extras?.c("BEACON_EVENT") ?: "",
            extras?.b(System.currentTimeMillis(), "BEACON_EVENT_TIME") ?: System.currentTimeMillis(), sendBeaconMethod)

    /**
     * Returns false for events older than 15 minutes and saves a failure record as a side effect.
     * sendRequest calls it first, so it runs even when force is true and can write a failure log
     * for a send that still goes ahead.
     */
    private fun isInTimeLimit(logDBO: PulsateBeaconLogDBO, currentTime: Long): Boolean {
        val eventDate = " - EventDate: " + PulsateDebugUtils.getReadableTime(mEventTime)
        val currentDate = " - CurrentDate: " + PulsateDebugUtils.getReadableTime(currentTime)
        // Example: currentTime 1,000,000,000 gives timeLimit 999,100,000. An event at 999,000,000
        // is stale, while an event at 999,200,000 passes.
        val timeLimit = currentTime - TimeUnit.MINUTES.toMillis(15L)
        if (mEventTime < timeLimit) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, """
                PulsateSendBeacon - isInTimeLimit() - mEventTime < timeLimit - return 
                timeLimit = $timeLimit
                currentTime = $currentTime
                eventTime = $mEventTime
                eventDate = $eventDate
                currentDate = $currentDate
                
                """.trimIndent())
            logDBO.beaconEventDetails += "Event happened more than 15 mins ago$currentDate$eventDate\n"
            logDBO.beaconEventDetails += "BEACON EVENT FAIL"
            logDBO.beaconEventStatus = "BEACON EVENT FAIL"
            logDBO.beaconEventStatusMessage = "Event happened more than 15 mins ago"
            // The record is saved here because sendRequest completes without any other logging
            // once this returns false.
            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateBeaconLog(logDBO)
            return false
        }
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, """
            PulsateSendBeacon - isInTimeLimit() 
            eventDate = $eventDate
            currentDate = $currentDate
            
            """.trimIndent())
        return true
    }

    private fun isLocationEnabled(): Boolean {
        // Reads the current user data and returns its isLocationEnabled flag. sendRequest uses
        // this as the last gate before sending.
        val userData = Pulsate.mPulsateDaggerComponent.dataManager().getPulsateCurrentUserData().h(sf.a_2.c)
                .f(sf.a_2.c).c()
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - isLocationEnabled() - $userData")
        if (!userData.isLocationEnabled) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - isLocationEnabled() - !locationEnabled - return")
            return false
        }
        return true
    }

    private fun isActiveBeacon(logDBO: PulsateBeaconLogDBO): Boolean {
        // A true result makes sendRequest skip the send, unless forced. The log record is passed
        // along with the identifiers and event name.
        val isActive = Pulsate.mPulsateDaggerComponent.dataManager().isActiveBeacon(logDBO, mUuid, mMajor, mMinor, mEvent)
                .h(sf.a_2.c).f(sf.a_2.c).c()
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - isActiveBeacon() - $isActive")
        if (isActive) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - isActiveBeacon() - isActive - return")
            return true
        }
        return false
    }

    private fun isValidBeacon(): Boolean {
        // A false result makes sendRequest skip the send, unless forced. Only uuid, major and
        // minor are checked here; the event name is not.
        val isValid = Pulsate.mPulsateDaggerComponent.dataManager().isValidBeacon(mUuid, mMajor, mMinor)
                .h(sf.a_2.c).f(sf.a_2.c).c()
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - isValidBeacon() - $isValid")
        if (!isValid) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - isValidBeacon() - !isValid - return")
            return false
        }
        return true
    }

    /**
     * Appends the error message, a timestamp and the current internet status to the details. It
     * sets both status fields and saves the record. sendRequest calls it for every send error,
     * whether or not the error is later forwarded.
     */
    internal fun handleError(dbo: PulsateBeaconLogDBO, e: Throwable) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT,
                "PulsateSendBeacon - handleError() - Has access to the Internet - " + PulsateDebugUtils.getInternetConnection())
        dbo.beaconEventDetails += """
            ${e.message}
            """.trimIndent()
        dbo.beaconEventDetails +=
                "\n            BEACON EVENT FAIL - ${PulsateDebugUtils.getReadableTime(System.currentTimeMillis())}\n            ".trimIndent()
        dbo.beaconEventDetails +=
                "\n            Has access to the Internet - ${PulsateDebugUtils.getInternetConnection()}\n            ".trimIndent()
        dbo.beaconEventStatus = "BEACON EVENT FAIL"
        dbo.beaconEventStatusMessage = "${e.message}"
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - handleError() - ${e.message}")
        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateBeaconLog(dbo)
    }

    /**
     * Marks the log record as a success, appends a timestamp and saves it. sendRequest calls this
     * before recording the beacon as active.
     */
    internal fun logOnNext(dbo: PulsateBeaconLogDBO) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, ("PulsateSendBeacon - logOnNext()"))
        dbo.beaconEventDetails += "PulsateSendBeacon - logOnNext()"
        dbo.beaconEventDetails +=
                "\n            BEACON EVENT SUCCESS - ${PulsateDebugUtils.getReadableTime(System.currentTimeMillis())}\n            ".trimIndent()
        dbo.beaconEventStatus = "BEACON EVENT SUCCESS"
        dbo.beaconEventStatusMessage = "BEACON EVENT SUCCESS"
        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateBeaconLog(dbo)
    }

    /**
     * Runs a non-forced sendRequest. Only an error from it triggers a further attempt; gate
     * rejections complete and end here.
     */
    private fun sendDirectRequest() {
        sendRequest()
                .g(sf.a_2.c).e(sf.a_2.c)
                .a(object : c_2 {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - sendDirectRequest(force = true) - onError() - ${e.message}")
                        // The copy carries the same values, including the mLogUuid that
                        // sendRequest just refreshed, so the broadcast route continues the same
                        // log record.
                        PulsateSendBeacon(mContext,
                                mLogUuid,
                                mUuid,
                                mMajor,
                                mMinor,
                                mEvent,
                                mEventTime, SendBeaconMethod.BROADCAST).tryAgain()
                    }

                    override fun onComplete() {
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - sendDirectRequest(force = true) - onComplete()")
                    }
                })
    }

    /**
     * Hands all seven event values to PulsateSendBeaconJob.scheduleJob so that a later attempt can
     * rebuild the same event.
     */
    private fun startBackgroundJob() {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - startBackgroundJob() - Sending Beacon Event " +
                "immediately failed. Scheduling Job.")
        PulsateSendBeaconJob.scheduleJob(
                mContext,
                mLogUuid,
                mUuid,
                mMajor,
                mMinor,
                mEvent,
                mEventTime
        )
    }

    /**
     * With force true, each gate is still evaluated and logged, but its result is ignored. An
     * error reaches the subscriber only through the onError branch of the send observer below.
     */
    fun sendRequest(force: Boolean = false): cf.a_2 = CompletableCreate { emitter ->
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - sendRequest()")
        val currentTime = System.currentTimeMillis()
        val dataManager = Pulsate.mPulsateDaggerComponent.dataManager()
        // Falls back to a fresh log entry when the stored one can't be read
        val dbo = SingleResumeNext<PulsateBeaconLogDBO>(dataManager.getPulsateBeaconLog(mLogUuid)) {
            n_2.e(PulsateBeaconLogDBO(mUuid, mMajor, mMinor, mEvent, mEventTime, "", "", ""))
        }
                .h(sf.a_2.c).f(sf.a_2.c).c()
        // Taken from whichever record was obtained, stored or freshly built, so later retries and
        // broadcasts reference it.
        mLogUuid = dbo.logUuid

        // Add data to latest BeaconEvent Log
        dbo.beaconEventDetails += "PulsateSendBeacon - sendRequest()"
        dbo.beaconEventDetails += "Beacon Event Data - LogUuid: $mLogUuid" +
                "\n                Uuid: $mUuid Major: $mMajor Minor: $mMinor Event: $mEvent" +
                "\n                EventTime: ${PulsateDebugUtils.getReadableTime(mEventTime)}" +
                "\n                SendBeaconMethod: $mSendBeaconMethod" +
                "\n                "

        // The Beacon built from the three identifiers is used both for sending and for
        // insertActiveBeacon after a success.
        val beacon = Beacon.Builder().setId1(mUuid).setId2(mMajor).setId3(mMinor).build()
        // The gates run in this order and stop at the first rejection. Only isInTimeLimit writes a
        // log on rejection.
        if (!isInTimeLimit(dbo, currentTime) && !force) {
            emitter.onComplete()
            return@CompletableCreate
        }
        if (isActiveBeacon(dbo) && !force) {
            emitter.onComplete()
            return@CompletableCreate
        }
        if (!isValidBeacon() && !force) {
            emitter.onComplete()
            return@CompletableCreate
        }
        if (!isLocationEnabled() && !force) {
            emitter.onComplete()
            return@CompletableCreate
        }

        // The emitter is completed or failed only inside these callbacks, so the Completable
        // finishes only when the send observer reports back.
        dataManager.sendBeaconEvent(dbo, beacon, mEvent)
                .l(sf.a_2.c).i(sf.a_2.c)
                .a(object : PulsateRequestObserver<Any>() {
                    override fun onNext(o: Any) {
                        super.onNext(o)
                        // Success is logged before the beacon is recorded as active. Later calls
                        // to isActiveBeacon can then reject repeats of this event.
                        logOnNext(dbo)
                        Pulsate.mPulsateDaggerComponent.locationManager().insertActiveBeacon(beacon, mEvent)
                        emitter.onComplete()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - sendRequest() - sendBeaconEvent() - onComplete()")
                        // If onNext already completed the emitter, this second call has no effect,
                        // because a create emitter ignores signals after it has terminated.
                        emitter.onComplete()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - sendRequest() - sendBeaconEvent() - onError()")
                        // 404 responses and Pulsate errors complete instead of failing
                        val forwardError = if (e is HttpException) {
                            e.code() != 404
                        } else if (e.message != null) {
                            !e.message!!.contains("Pulsate Error")
                        } else {
                            true
                        }
                        // The failure is recorded in the log before forwarding is decided, so even
                        // completed errors leave a failure record.
                        handleError(dbo, e)
                        if (forwardError) {
                            emitter.onError(e)
                        } else {
                            emitter.onComplete()
                        }
                    }
                })
    }

    /**
     * DIRECT, BROADCAST, BACKGROUND and FORCE each trigger a new attempt. Any other method value
     * does nothing.
     */
    fun tryAgain() {
        when (mSendBeaconMethod) {
            SendBeaconMethod.DIRECT -> sendDirectRequest()
            SendBeaconMethod.BROADCAST -> {
                // The intent carries the same six event values, with mLogUuid as refreshed by any
                // earlier sendRequest on this instance.
                val intent = PulsateSendBeaconBroadcastReceiver
                        .createIntent(mLogUuid, mUuid, mMajor, mMinor, mEvent, mEventTime)
                d1.a_2.a(mContext).c(intent)
            }
            SendBeaconMethod.BACKGROUND -> startBackgroundJob()
            // A forced send bypasses all four gates. Its errors are only logged and do not lead to
            // any further retry.
            SendBeaconMethod.FORCE -> sendRequest(true)
                    .g(sf.a_2.c).e(sf.a_2.c)
                    .a(object : c_2 {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(e: Throwable) {
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - sendDirectRequest() - onError() - ${e.message}")
                        }

                        override fun onComplete() {
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeacon - sendDirectRequest() - onComplete()")
                        }
                    })
            else -> {
            }
        }
    }
}
