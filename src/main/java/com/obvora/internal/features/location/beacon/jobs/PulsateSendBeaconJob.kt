/*
 * Queues and runs a WorkManager job that sends one beacon event. scheduleJob packs the beacon
 * fields into the work's input Data under fixed string keys and enqueues a unique one-time
 * request. When the job runs, doWork reads those keys back through createLog, which saves a beacon
 * log entry, and then blocks until the Completable from PulsateSendBeacon finishes. A send error
 * makes the job retry, a thrown exception makes it fail, and anything else is a success.
 * getForegroundInfo builds the notification WorkManager shows if it runs the job in the
 * foreground.
 */
package com.obvora.internal.features.location.beacon.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OutOfQuotaPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.Constraints
import androidx.work.ListenableWorker.Result
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateDebugUtils
import com.obvora.internal.util.PulsateDeviceUtils
import com.obvora.internal.util.PulsateUtils
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.UUID
import kotlin.text.trimIndent

class PulsateSendBeaconJob(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {
    companion object {
        /**
         * Prefix of the unique work name; the uppercased uuid, major, minor and event are appended
         * so that each distinct beacon event gets its own slot.
         */
        private const val PULSATE_SEND_BEACON_JOB = "PULSATE_SEND_BEACON_JOB"

        /**
         * Schedules a one time send beacon job
         *
         * @param context - a Context object
         */
        fun scheduleJob(
            context: Context?,
            logUuid: String?,
            uuid: String,
            major: String,
            minor: String,
            event: String,
            eventTime: Long,
        ) {
            log("PulsateSendBeaconJob - scheduleJob()")
            // Keys must match those read in createLog. The uuid is uppercased with Locale.ROOT so
            // the stored value and the work name do not depend on device locale. A null logUuid is
            // stored as null, and createLog later reads it as "".
            val data = Data.Builder()
                .putString("BEACON_LOG_UUID", logUuid)
                .putString(
                    "BEACON_UUID",
                    uuid.uppercase(Locale.ROOT)
                )
                .putString("BEACON_MAJOR", major)
                .putString("BEACON_MINOR", minor)
                .putString("BEACON_EVENT", event)
                .putLong("BEACON_EVENT_TIME", eventTime)
                .build()
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val locationJob =
                OneTimeWorkRequest.Builder(PulsateSendBeaconJob::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .setInputData(data)
                    .setConstraints(constraints)
                    .build()
            val workManager = PulsateUtils.getWorkManager(context)
            // REPLACE cancels any pending or running job with the same name, so a second call for
            // uuid "ABC", major "1", minor "2", event "enter" supersedes the first. When
            // getWorkManager returns null, nothing is scheduled.
            workManager?.enqueueUniqueWork(
                PULSATE_SEND_BEACON_JOB + uuid.uppercase(Locale.ROOT) + major + minor + event,
                ExistingWorkPolicy.REPLACE,
                locationJob,
            )
        }

        /**
         * Debug logging hook; does nothing in this build.
         *
         * @param message - a debug message
         */
        private fun log(message: String?) {
        }
    }

    /**
     * Saves an initial beacon log to the database.
     *
     * @param extras the beacon data from the created job
     */
    private fun createLog(extras: Data?) {
        val logUuid = extras?.getString("BEACON_LOG_UUID") ?: ""
        val uuid = extras?.getString("BEACON_UUID") ?: ""
        val major = extras?.getString("BEACON_MAJOR") ?: ""
        val minor = extras?.getString("BEACON_MINOR") ?: ""
        val event = extras?.getString("BEACON_EVENT") ?: ""
        // The current time is used only when the key is absent.
        val eventTime =
            extras?.getLong("BEACON_EVENT_TIME", System.currentTimeMillis())
                ?: System.currentTimeMillis()
        // Blocks the worker thread until the stored log for logUuid loads. If the lookup errors, a
        // new record is built from the job's own fields with three empty strings. The !! throws
        // when the call returns null, and doWork's catch then turns that into a failure.
        val beaconLog =
            PulsateProvider.getDI().dataManager().getPulsateBeaconLog(logUuid)!!
                .onErrorResumeNext {
                    Single.just(
                        PulsateBeaconLogDBO(
                            uuid,
                            major,
                            minor,
                            event,
                            eventTime,
                            "",
                            "",
                            "",
                        )
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .blockingGet()
        // Appends one timestamped line per run and writes the record back, so every retry adds
        // another line.
        beaconLog.beaconEventDetails += """
            PULSATE_SEND_BEACON_JOB - onRunJob() - ${PulsateDebugUtils.getReadableTime(System.currentTimeMillis())}

        """.trimIndent()
        PulsateProvider.getDI().dataManager().insertPulsateBeaconLog(beaconLog)
    }

    /**
     * Uses the IO dispatcher because both createLog and the send block their thread.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        return@withContext try {
            log("PulsateSendBeaconJob - doWork()")
            val extras = inputData
            createLog(extras)
            val sendBeacon =
                PulsateSendBeacon(applicationContext, extras, PulsateConstants.SendDataMethod.NONE)
                    .sendRequest(false)
            // The request is awaited, so the job finishes only after it completes. Errors reach
            // onError and cause a retry.
            var failed = false
            sendBeacon.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .blockingSubscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                        log("PulsateSendBeaconJob - sendRequest() - onComplete()")
                    }

                    // blockingSubscribe returns only after a terminal event, so this flag is set
                    // before the check below reads it.
                    override fun onError(e: Throwable) {
                        log("PulsateSendBeaconJob - sendRequest() - onError() - ${e.message}")
                        failed = true
                    }
                })
            // On retry, WorkManager reruns the whole job later, including createLog.
            if (failed) Result.retry() else Result.success()
        } catch (ex: Throwable) {
            // Any exception, including one from createLog, is reported and ends this work with no
            // retry.
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(ex)
            Result.failure()
        }
    }

    /**
     * Supplies the notification for a foreground run of this expedited work.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notificationChannelId = applicationContext.getString(R.string.pulsate_notification_channel_id)
        val workText = if (PulsateDebugLogger.MULTI_LOGIN_MODE) {
            applicationContext.getString(R.string.work_beacon)
        } else {
            applicationContext.getString(R.string.work_text)
        }
        val notification = NotificationCompat.Builder(applicationContext, notificationChannelId)
            .setContentTitle(PulsateDeviceUtils.getAppName())
            .setContentText(workText)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .build()
        // The id comes from a new random UUID on each call, so each foreground run posts under a
        // fresh notification id instead of updating an earlier one.
        return ForegroundInfo(UUID.randomUUID().hashCode(), notification)
    }
}
