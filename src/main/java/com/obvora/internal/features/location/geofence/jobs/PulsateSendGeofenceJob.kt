/*
 * WorkManager job that delivers one geofence event through PulsateSendGeofence. scheduleJob packs
 * the event into input Data and enqueues unique, network-constrained work. On each run, doWork
 * appends a timestamped line to the stored geofence log and then sends. The result is mapped to a
 * WorkManager Result: a send error gives retry, completion gives success, and anything thrown
 * gives failure after being reported to New Relic. getForegroundInfo supplies the low-visibility
 * notification needed when the work runs as expedited.
 */
package com.obvora.internal.features.location.geofence.jobs

import android.app.Notification
import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker
import io.reactivex.rxjava3.core.Single
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateDebugUtils
import com.obvora.internal.util.PulsateDeviceUtils
import com.obvora.internal.util.PulsateUtils
import java.util.UUID
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import io.reactivex.rxjava3.schedulers.Schedulers
import androidx.core.app.NotificationCompat

class PulsateSendGeofenceJob(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * Loads the log entry for GEOFENCE_LOG_UUID, blocking until it arrives, or builds a fresh
     * entry from the other extras if loading errors. It then appends this run's line and writes
     * the entry back.
     */
    private fun createLog(extras: Data?) {

        val pulsateGeofenceLogUUID = extras?.getString("GEOFENCE_LOG_UUID") ?: ""
        val pulsateGeofenceGuid = extras?.getString("GEOFENCE_GUID") ?: ""
        val pulsateGeofenceName = extras?.getString("GEOFENCE_NAME") ?: ""
        // A missing event becomes 0 and a missing event time becomes the current time. This only
        // affects a newly built entry.
        val pulsateGeofenceEvent = extras?.getInt("GEOFENCE_EVENT", 0) ?: 0
        val pulsateGeofenceEventTime = extras?.getLong(
            "GEOFENCE_EVENT_TIME",
            System.currentTimeMillis()
        ) ?: System.currentTimeMillis()

        // blockingGet is acceptable here because doWork already runs on Dispatchers.IO.
        val pulsateGeofenceLogDBO = PulsateProvider.getDI().dataManager()
            .getPulsateGeofenceLog(pulsateGeofenceLogUUID)!!
            // Fall back to a new log entry when the stored one cannot be loaded.
            .onErrorResumeNext {
                Single.just(
                    PulsateGeofenceLogDBO(
                        pulsateGeofenceGuid,
                        pulsateGeofenceName,
                        pulsateGeofenceEvent,
                        pulsateGeofenceEventTime
                    )
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .blockingGet()

        // trimIndent drops the blank first and last lines, so each run adds exactly
        // "PULSATE_SEND_GEOFENCE_JOB - onRunJob() - <time>" followed by a newline, keeping
        // successive attempts on separate lines.
        pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + """
            PULSATE_SEND_GEOFENCE_JOB - onRunJob() - ${PulsateDebugUtils.getReadableTime(System.currentTimeMillis())}

        """.trimIndent()

        PulsateProvider.getDI().dataManager().insertPulsateGeofenceLog(pulsateGeofenceLogDBO)
    }

    override suspend fun doWork(): ListenableWorker.Result {

        return withContext(Dispatchers.IO) {

            try {

                log("PulsateSendGeofenceJob - doWork")

                val inputData = inputData

                // The log line is written before sending, so every attempt, retries included, adds
                // its own line.
                createLog(inputData)

                // Send failures reported to onError are logged. They do not reach the catch
                // below; the work is retried instead.
                val sendError = PulsateSendGeofence(
                    applicationContext,
                    inputData,
                    PulsateConstants.SendDataMethod.NONE
                )
                    .sendRequest(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnComplete {
                        log("PulsateSendGeofenceJob - sendRequest() - onComplete()")
                    }
                    .doOnError { throwable ->
                        log("PulsateSendGeofenceJob - sendRequest() - onError() - ${throwable.message}")
                    }
                    .materialize<Unit>().blockingGet().error

                if (sendError != null) {
                    // Retry lets WorkManager run the job again later with the same input data.
                    return@withContext ListenableWorker.Result.retry()
                }

                ListenableWorker.Result.success()
            } catch (throwable: Throwable) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
                ListenableWorker.Result.failure()
            }
        }
    }

    /**
     * WorkManager asks for this when expedited work must run as a foreground service on older
     * platform versions.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {

        val channelId = applicationContext.getString(R.string.pulsate_notification_channel_id)
        val text = when {
            PulsateDebugLogger.MULTI_LOGIN_MODE -> applicationContext.getString(R.string.work_beacon)
            else -> applicationContext.getString(R.string.work_text)
        }

        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(PulsateDeviceUtils.getAppName())
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(Notification.PRIORITY_MIN)
            .setVisibility(Notification.VISIBILITY_SECRET)
            .build()

        // The notification id is derived from a random UUID, so it differs on each call.
        return ForegroundInfo(UUID.randomUUID().hashCode(), notification)
    }

    companion object {

        private const val PULSATE_SEND_GEOFENCE_JOB = "PULSATE_SEND_GEOFENCE_JOB"

        /**
         * Latitude and longitude go into the input Data but are not read by createLog.
         */
        fun scheduleJob(
            context: Context?,
            logUuid: String?,
            guid: String,
            name: String,
            event: Int,
            eventTime: Long,
            triggeringLat: Double,
            triggeringLng: Double
        ) {

            log("PulsateSendGeofenceJob - scheduleJob")

            val data = Data.Builder()
                .putString("GEOFENCE_LOG_UUID", logUuid)
                .putString("GEOFENCE_GUID", guid)
                .putString("GEOFENCE_NAME", name)
                .putInt("GEOFENCE_EVENT", event)
                .putLong("GEOFENCE_EVENT_TIME", eventTime)
                .putDouble("GEOFENCE_TRIGGERING_LAT", triggeringLat)
                .putDouble("GEOFENCE_TRIGGERING_LNG", triggeringLng)
                .build()

            val networkConstraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // If the app's expedited quota is used up, the request runs as ordinary work instead
            // of being rejected.
            val workRequest = OneTimeWorkRequest.Builder(PulsateSendGeofenceJob::class.java)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(data)
                .setConstraints(networkConstraints)
                .build()

            // The unique name joins guid, name and event; for guid "g1", name "Home" and event 1
            // it is "PULSATE_SEND_GEOFENCE_JOBg1Home1". REPLACE makes a newer identical transition
            // cancel and supersede a still-pending one. If no WorkManager is returned, nothing is
            // enqueued.
            PulsateUtils.getWorkManager(context)?.enqueueUniqueWork(
                "$PULSATE_SEND_GEOFENCE_JOB$guid$name$event",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }

        // Intentionally a no-op.
        internal fun log(message: String) {
        }
    }
}
