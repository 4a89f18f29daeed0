/*
 * Runs one beacon event as WorkManager background work: it records the event in the Room log and
 * then sends it to the server. scheduleJob packs the event fields into the worker's input Data
 * under fixed keys. It also attaches a network constraint and an expedited policy, and enqueues
 * the request under a name built from the beacon fields. doWork reads those same keys back, and
 * createLog must finish before the send starts. Both the log lookup and the send block a thread in
 * IO, and their results decide between success, retry and failure.
 */
package com.obvora.internal.jobs.beacon

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkerParameters
import com.obvora.R
import com.obvora.internal.Pulsate
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.debug.PulsateDebugLogger
import com.obvora.internal.debug.PulsateDebugUtils
import com.obvora.internal.debug.PulsateLogTag
import com.obvora.internal.util.PulsateUtils
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PulsateSendBeaconJob
// --------------------------------------------------
constructor
// --------------------------------------------------
    (context: Context, workerParams: WorkerParameters) :
        CoroutineWorker(context, workerParams) {
    // --------------------------------------------------
// doWork Method - Called by WorkManager
// --------------------------------------------------
    override suspend fun doWork(): Result {
        // The log query, the insert and the send are all waited on with blocking calls, so the
        // work runs on the IO dispatcher rather than the worker's default one.
        return withContext(Dispatchers.IO) {
            try {
                PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_BEACON_EVENTS,
                    PulsateLogTag.PULSATE_BEACON_EVENT,
                    "PulsateSendBeaconJob - doWork()"
                )
                // Holds the values that scheduleJob put in; createLog and PulsateSendBeacon read
                // the same keys.
                var bundle: Data = inputData

                // Store log
                createLog(bundle)
                val beaconSender = PulsateSendBeacon(
                    applicationContext, bundle, PulsateConstants.SendBeaconMethod.NONE
                )

                // Stays false unless onError runs. blockingSubscribe calls the observer on this
                // thread before it returns, so the flag is set by the time it is read below.
                var sendFailed = false
                // Send Beacon request to server
                beaconSender.sendRequest(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .blockingSubscribe(object : CompletableObserver {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onComplete() {
                            PulsateDebugLogger.showLog(
                                PulsateDebugLogger.LOG_BEACON_EVENTS,
                                PulsateLogTag.PULSATE_BEACON_EVENT,
                                "PulsateSendBeaconJob - sendRequest() - onComplete()"
                            )
                        }

                        override fun onError(e: Throwable) {
                            PulsateDebugLogger.showLog(
                                PulsateDebugLogger.LOG_BEACON_EVENTS,
                                PulsateLogTag.PULSATE_BEACON_EVENT,
                                "PulsateSendBeaconJob - sendRequest() - onError() - "
                                    + e.message
                            )
                            sendFailed = true
                        }
                    })
                // The worker waits for the send to finish; a failed send is logged in onError and
                // WorkManager retries it.
                if (sendFailed) Result.retry() else Result.success()
            } catch (e: Throwable) {
                // This branch covers exceptions thrown outside the send, such as from createLog or
                // from building the sender. They end the work with no retry, whereas a failed send
                // is retried.
                Result.failure()
            }
        }
    }

    // --------------------------------------------------
// Create Log
// --------------------------------------------------
    private fun createLog(currentJobParams: Data?) {
        // getString returns null when a key is missing, so each string field falls back to an
        // empty string rather than null.
        val beaconLogUUID: String = currentJobParams?.getString("BEACON_LOG_UUID")
            ?: ""
        val beaconUUID: String = currentJobParams?.getString("BEACON_UUID")
            ?: ""
        val beaconMajor: String = currentJobParams?.getString("BEACON_MAJOR")
            ?: ""
        val beaconMinor: String = currentJobParams?.getString("BEACON_MINOR")
            ?: ""
        val beaconEvent: String = currentJobParams?.getString("BEACON_EVENT")
            ?: ""
        // If no event time was stored, the time the job runs is used instead.
        val beaconEventTime: Long = currentJobParams?.getLong(
            "BEACON_EVENT_TIME", System.currentTimeMillis()
        ) ?: System.currentTimeMillis()

        // Create Beacon Log entry using Room
        val beaconLogDBOSingle = Pulsate.mPulsateDaggerComponent.dataManager()
            .getPulsateBeaconLog(beaconLogUUID)
            .onErrorResumeNext { throwable ->
                Single.just(
                    PulsateBeaconLogDBO(
                        beaconUUID, beaconMajor,
                        beaconMinor, beaconEvent, beaconEventTime, "", "", ""
                    )
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
        val beaconLogDBO = beaconLogDBOSingle.blockingGet()
        // The new line goes before the existing details, so the newest job run appears first.
        // trimIndent keeps one trailing line break, which separates it from the older text.
        beaconLogDBO.beaconEventDetails = """
            PULSATE_SEND_BEACON_JOB - onRunJob() - ${
            PulsateDebugUtils.getReadableTime(
                System.currentTimeMillis()
            )
        }
            
            """.trimIndent() + beaconLogDBO.beaconEventDetails
        // Runs after the prepend, so the stored row includes this run's entry.
        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateBeaconLog(beaconLogDBO)
    }

    // WorkManager asks for this when it needs to run the expedited request as a foreground
    // service. Minimum priority and secret visibility keep that notification as unobtrusive as the
    // platform allows.
    override suspend fun getForegroundInfo(): ForegroundInfo {
        val channelId = applicationContext
            .getString(R.string.pulsate_notification_channel_id)
        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(PulsateUtils.getAppName())
            .setContentText(applicationContext.getString(R.string.work_text))
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .build()
        return ForegroundInfo(
            -1946499285, notification, 0
        )
    }

    companion object {
        // Variable to target the beacon jobs
        private const val PULSATE_SEND_BEACON_JOB = "PULSATE_SEND_BEACON_JOB"

        // --------------------------------------------------
// Schedule Job - Used to trigger the Send Beacon Job (PulsateSendBeaconJob)
// --------------------------------------------------
        fun scheduleJob(
            context: Context?, beaconLogUUID: String?,
            beaconUUID: String, beaconMajor: String,
            beaconMinor: String, beaconEvent: String,
            beaconEventTime: Long
        ) {
            // Callers can schedule the same beacon event again, and each call builds a new
            // request.
            PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_BEACON_EVENTS,
                PulsateLogTag.PULSATE_BEACON_EVENT,
                "PulsateSendBeaconJob - scheduleJob()"
            )

            // Prepare Data as input
            val data: MutableMap<String, Any?> = HashMap()
            // A null log UUID is stored as null, and doWork then reads it back as an empty string.
            data["BEACON_LOG_UUID"] = beaconLogUUID
            // The UUID is upper-cased with Locale.ROOT so the stored value and the work name below
            // agree for every casing. For example, "abc" becomes "ABC" whatever the device locale
            // is.
            data["BEACON_UUID"] = beaconUUID.uppercase(Locale.ROOT)
            data["BEACON_MAJOR"] = beaconMajor
            data["BEACON_MINOR"] = beaconMinor
            data["BEACON_EVENT"] = beaconEvent
            // The time is stored as a Long, matching the getLong read in createLog.
            data["BEACON_EVENT_TIME"] = beaconEventTime

            // Check Data - serializing fails if the size limit is exceeded
            val dataTmp = Data(data)
            Data.toByteArray(dataTmp)


            // Build the Constraints
            val pulsateConstraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Build WorkRequest
            val workRequest: OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(PulsateSendBeaconJob::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .setInputData(dataTmp)
                    .setConstraints(pulsateConstraints)
                    .build()

            // Schedule WorkManager
            val workManager = PulsateUtils.getWorkManager(context)
            // The name joins the prefix, the upper-cased UUID, major, minor and event with no
            // separators. For example, UUID "abc", major "1", minor "2" and event "E" give
            // "PULSATE_SEND_BEACON_JOBABC12E".
            workManager?.a(
                PULSATE_SEND_BEACON_JOB + beaconUUID.uppercase(Locale.ROOT) + beaconMajor + beaconMinor + beaconEvent,
                workRequest
            )
        }
    }
}
