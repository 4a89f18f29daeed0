/*
 * A WorkManager worker that reports one geofence event, with scheduleJob as the entry point for
 * the rest of the program. scheduleJob packs the event fields into input Data, requires a network
 * connection and enqueues unique work named after the geofence and event. When WorkManager runs
 * it, doWork first prepends a timestamped line to the stored geofence log for that event. It then
 * blocks until PulsateSendGeofence has sent the same input Data, and a send error becomes a retry.
 * getForegroundInfo supplies the low-visibility notification WorkManager needs if it runs the
 * expedited request as a foreground service.
 */
package com.obvora.internal.jobs.geofence

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkerParameters
import com.obvora.R
import com.obvora.internal.Pulsate
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.debug.PulsateDebugLogger
import com.obvora.internal.debug.PulsateDebugUtils
import com.obvora.internal.debug.PulsateLogTag
import com.obvora.internal.util.PulsateUtils
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

                    internal class PulsateSendGeofenceJob(context: Context, workerParams: WorkerParameters) :
                        CoroutineWorker(context, workerParams) {
                        /**
                         * Reads back the keys written by scheduleJob. Each value has its own
                         * fallback for a missing key or null Data, so the fallback log entry can
                         * always be built. The lookup blocks on an io thread, which is acceptable
                         * because this runs on the worker's background thread.
                         */
                        private fun createLog(inputData: Data?) {
                            val logUUID = inputData?.getString("GEOFENCE_LOG_UUID") ?: ""
                            val guid = inputData?.getString("GEOFENCE_GUID") ?: ""
                            val name = inputData?.getString("GEOFENCE_NAME") ?: ""
                            // A missing event key yields 0, both from getInt's default and from
                            // the Elvis fallback for null Data.
                            val event = inputData?.getInt("GEOFENCE_EVENT", 0) ?: 0
                            val eventTime = inputData?.getLong("GEOFENCE_EVENT_TIME", System.currentTimeMillis()) ?: System.currentTimeMillis()
                            // Falls back to a fresh log entry when no stored log exists for this UUID
                            val geofenceLog: PulsateGeofenceLogDBO = Pulsate.mPulsateDaggerComponent.dataManager().getPulsateGeofenceLog(logUUID)
                                .onErrorResumeNext { Single.just(PulsateGeofenceLogDBO(guid, name, event, eventTime, "", "", "")) }
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .blockingGet()
                            // trimIndent drops the blank first and last lines and the shared
                            // indentation, so the prefix is "PULSATE_SEND_GEOFENCE_JOB -
                            // onRunJob() - <readable time>" plus a newline. The newest run
                            // therefore appears at the top of the details.
                            geofenceLog.geofenceEventDetails =  """
            PULSATE_SEND_GEOFENCE_JOB - onRunJob() - ${PulsateDebugUtils.getReadableTime(System.currentTimeMillis())}
            
            """.trimIndent() + geofenceLog.geofenceEventDetails
                            // The write happens before any send is attempted. Every run, including
                            // each WorkManager retry, adds one more header line to this log.
                            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateGeofenceLog(geofenceLog)
                        }

                        /**
                         * The job waits for sendRequest to finish. A failed request returns retry
                         * so WorkManager runs the job again; otherwise the method returns success.
                         */
                        override suspend fun doWork(): Result {
                            PulsateDebugLogger.showLog(
                                PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "PulsateSendGeofenceJob - doWork"
                            )

                            val inputData = inputData
                            createLog(inputData)

                            // blockingSubscribe invokes the observer on the calling thread before
                            // it returns, so a value set in onError is visible at the return
                            // statement.
                            var sendFailed = false
                            // The whole input Data is handed over, so the triggering latitude and
                            // longitude written by scheduleJob reach the sender even though
                            // createLog never reads them.
                            PulsateSendGeofence(applicationContext, inputData, PulsateConstants.SendGeofenceMethod.NONE)
                                .sendRequest(false)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .blockingSubscribe(object : CompletableObserver {
                                    override fun onSubscribe(d: Disposable) {

                                    }

                                    override fun onError(e: Throwable) {
                                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                                            e.message + "PulsateSendGeofenceJob - sendRequest() - onError() - ");
                                        sendFailed = true

                                    }

                                    override fun onComplete() {
                                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                                            "PulsateSendGeofenceJob - sendRequest() - onComplete()");
                                    }
                                })

                            // This worker never returns failure. A send error makes WorkManager
                            // back off and run doWork again, and each new run repeats createLog.
                            return if (sendFailed) Result.retry() else Result.success()
                        }

                        /**
                         * Called by WorkManager when the expedited request has to run as a
                         * foreground service. Minimum priority and secret visibility keep the
                         * notification out of sight on the lock screen. The fixed notification id
                         * differs from the one used by PulsateEndSessionJob.
                         */
                        override suspend fun getForegroundInfo(): ForegroundInfo {
                            val id = applicationContext.getString(R.string.pulsate_notification_channel_id);
                            val title = PulsateUtils.appName;
                            val cancel = applicationContext.getString(R.string.work_text);
                            val notification =
                                NotificationCompat.Builder(applicationContext, id)
                                    .setContentTitle(title)
                                    .setContentText(cancel)
                                    .setSmallIcon(R.drawable.ic_notification)
                                    .setPriority(NotificationCompat.PRIORITY_MIN)
                                    .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                                    .build()

                            return ForegroundInfo(-1533287953, notification);

                        }

                        companion object {
                            /**
                             * Prefix of the unique work name; guid, name and event are appended to
                             * it in scheduleJob.
                             */
                            private const val PULSATE_SEND_GEOFENCE_JOB = "PULSATE_SEND_GEOFENCE_JOB"
                            fun scheduleJob(
                                context: Context?, logUUID: String?, guid: String, name: String,
                                event: Int, eventTime: Long, triggeringLat: Double, triggeringLng: Double
                            ) {
                                PulsateDebugLogger.showLog(
                                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                    "PulsateSendGeofenceJob - scheduleJob"
                                )
                                // These key strings must match the ones read in createLog. A null
                                // logUUID is stored as an absent value, which createLog's Elvis
                                // fallback then covers.
                                val inputData: Data = Data.Builder()
                                    .putString("GEOFENCE_LOG_UUID", logUUID)
                                    .putString("GEOFENCE_GUID", guid)
                                    .putString("GEOFENCE_NAME", name)
                                    .putInt("GEOFENCE_EVENT", event)
                                    .putLong("GEOFENCE_EVENT_TIME", eventTime)
                                    .putDouble("GEOFENCE_TRIGGERING_LAT", triggeringLat)
                                    .putDouble("GEOFENCE_TRIGGERING_LNG", triggeringLng)
                                    .build()

                                // WorkManager holds the request until a network is connected, and
                                // it holds retries the same way.
                                val constraints = Constraints.Builder()
                                    .apply {
                                        setRequiredNetworkType(NetworkType.CONNECTED)
                                    }.build()

                                val sendGeofenceJob = OneTimeWorkRequestBuilder<PulsateSendGeofenceJob>()
                                    .setInputData(inputData)
                                    .setConstraints(constraints)
                                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                                    .build()

                                val workManager = PulsateUtils.getWorkManager(context)
                                // For example, guid "g1", name "Home" and event 1 give the name
                                // "PULSATE_SEND_GEOFENCE_JOBg1Home1". REPLACE cancels any pending
                                // or running work with that name, so only the latest copy of the
                                // same event is sent. If getWorkManager returns null, nothing is
                                // enqueued.
                                workManager?.enqueueUniqueWork(
                                    PULSATE_SEND_GEOFENCE_JOB + guid + name + event,
                                    ExistingWorkPolicy.REPLACE, sendGeofenceJob
                                )

                            }
                        }
                    }
