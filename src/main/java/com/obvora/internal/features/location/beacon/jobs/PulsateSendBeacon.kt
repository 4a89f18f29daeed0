/*
 * Wraps one beacon event, built from explicit values or from a WorkManager Data bundle, and sends
 * it as a deferred Completable. Each subscription creates a fresh PENDING log and first checks
 * that the beacon is known. Unless forced, it also checks that the beacon is not already in this
 * state, then sends the event and records the active state. Skips, successes and send failures
 * each end in finish, which stores the log with its status. tryAgain runs the send on the io
 * scheduler and, on failure, hands the same values to PulsateSendBeaconJob.
 */
package com.obvora.internal.features.location.beacon.jobs

import android.content.Context
import androidx.work.Data
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.Identifier
import java.util.UUID

/**
 * Sends one beacon enter/exit event to the server, unless the beacon is unknown, switched off or
 * already in this state; the outcome goes into its log.
 */
class PulsateSendBeacon(
    private val mContext: Context,
    logUuid: String,
    private val mUuid: String,
    private val mMajor: String,
    private val mMinor: String,
    private val mEvent: String,
    private val mEventTime: Long,
    private val mSendDataMethod: PulsateConstants.SendDataMethod
) {
    /**
     * An empty uuid gets a random one; the retry job receives this value, so its attempts keep the
     * same log uuid.
     */
    private val mLogUuid = logUuid.ifEmpty { UUID.randomUUID().toString() }

    /**
     * Missing keys become empty strings, and a missing event time becomes the current time.
     */
    constructor(context: Context, data: Data, sendDataMethod: PulsateConstants.SendDataMethod) : this(
        context,
        data.getString("BEACON_LOG_UUID") ?: "",
        data.getString("BEACON_UUID") ?: "",
        data.getString("BEACON_MAJOR") ?: "",
        data.getString("BEACON_MINOR") ?: "",
        data.getString("BEACON_EVENT") ?: "",
        data.getLong("BEACON_EVENT_TIME", System.currentTimeMillis()),
        sendDataMethod
    )

    /**
     * Sets the status and message on the log and stores it; each branch of sendRequest calls it
     * once.
     */
    private fun finish(log: PulsateBeaconLogDBO, status: String, message: String) {
        log.beaconEventStatus = status
        log.beaconEventStatusMessage = message
        PulsateProvider.getDI().dataManager().insertPulsateBeaconLog(log)
    }

    /**
     * Deferred so that the checks and the new log happen at subscription time, once per
     * subscription.
     */
    fun sendRequest(force: Boolean): Completable = Completable.defer {
        val dataManager = PulsateProvider.getDI().dataManager()
        val log = PulsateBeaconLogDBO(
            mUuid, mMajor, mMinor, mEvent, mEventTime, "PENDING", "", "PulsateSendBeacon - $mSendDataMethod", mLogUuid
        )
        val beacon = Beacon.Builder()
            .setIdentifiers(listOf(Identifier.parse(mUuid), Identifier.parse(mMajor), Identifier.parse(mMinor)))
            .build()
        when {
            // A null or false answer counts as an unknown beacon; blockingGet waits on the
            // subscribing thread.
            dataManager.isValidBeacon(mUuid, mMajor, mMinor)?.blockingGet() != true -> {
                finish(log, "SKIPPED", "Unknown beacon")
                Completable.complete()
            }
            // An enter event for a beacon already recorded as entered is skipped, unless force is
            // true.
            !force && dataManager.isActiveBeacon(log, mUuid, mMajor, mMinor, mEvent)?.blockingGet() == true -> {
                finish(log, "SKIPPED", "Beacon already in this state")
                Completable.complete()
            }
            else -> dataManager.sendBeaconEvent(log, beacon, mEvent)
                .ignoreElements()
                .observeOn(Schedulers.io())
                .doOnComplete {
                    // The active state is stored before the log is marked SENT, so the next
                    // identical event is skipped by isActiveBeacon.
                    dataManager.insertActiveBeacon(beacon, mEvent)
                    finish(log, "SENT", "")
                }
                .doOnError { finish(log, "FAILED", it.message ?: "") }
        }
    }

    /** Sends now; if that fails, the send job tries again when the device is online. */
    fun tryAgain() {
        // Any error, a failed check included, schedules the job with the same values and log uuid.
        sendRequest(false).subscribeOn(Schedulers.io()).subscribe({}, {
            PulsateSendBeaconJob.scheduleJob(mContext, mLogUuid, mUuid, mMajor, mMinor, mEvent, mEventTime)
        })
    }
}
