/*
 * A WorkManager worker that sends the end-session request and reports the outcome as a WorkManager
 * result. scheduleJob enqueues it under one fixed unique name with a network constraint. doWork
 * wraps the Rx Completable from PulsateSendEndSession in suspendCancellableCoroutine, so the
 * worker suspends without blocking until the request ends. Completion maps to success, a request
 * error to retry, and a throw while setting up to failure. getForegroundInfo provides the hidden
 * notification used when the expedited request runs as a foreground service.
 */
package com.obvora.internal.jobs.session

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
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.debug.PulsateDebugLogger
import com.obvora.internal.debug.PulsateLogTag
import com.obvora.internal.util.PulsateUtils
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

                    /**
                     * PulsateEndSessionJob is used to send a end session request via a background thread
                     */
                    internal class PulsateEndSessionJob(context: Context, workerParams: WorkerParameters) :
                        CoroutineWorker(context, workerParams) {

                        /**
                         * The work runs on Dispatchers.IO. The catch covers only exceptions thrown
                         * while building and subscribing to the request. The worker waits for the
                         * request; errors from it arrive in onError, are logged, and the worker
                         * returns retry.
                         */
                        override suspend fun doWork(): Result {
                            return withContext(Dispatchers.IO) {
                                try {
                                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER,
                                        "PulsateEndSessionJob - doWork");

                                    // The continuation is resumed from an Rx io thread. Each
                                    // Completable calls either onError or onComplete, never both,
                                    // so it is resumed exactly once, with the value withContext
                                    // returns.
                                    suspendCancellableCoroutine<Result> { continuation ->
                                    PulsateSendEndSession(applicationContext, PulsateConstants.SendEndSessionMethod.NONE)
                                        .sendRequest()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(Schedulers.io())
                                        .subscribeWith(object : CompletableObserver {
                                            override fun onSubscribe(d: Disposable) {

                                            }

                                            override fun onError(e: Throwable) {
                                                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER,
                                                    e.message + "PulsateEndSessionJob - sendRequest() - onError() - ");
                                                // Retry lets WorkManager back off and run the
                                                // request again once the network constraint holds.
                                                continuation.resume(Result.retry())
                                            }

                                            override fun onComplete() {
                                                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER,
                                                    "PulsateEndSessionJob - sendRequest() - onComplete()");
                                                continuation.resume(Result.success())
                                            }
                                        })

                                    }
                                } catch (throwable: Throwable) {
                                    // Failure is final: WorkManager does not run this request
                                    // again, and only a later scheduleJob call sends another
                                    // end-session request.
                                    Result.failure()
                                }
                            }
                        }

                        /**
                         * Builds the same minimum-priority, secret-visibility notification as the
                         * geofence worker. Its fixed id differs from that worker's, so the two
                         * notifications do not replace each other.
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

                            return ForegroundInfo(1918410108, notification);

                        }

                        companion object {
                            /**
                             * A single fixed unique name means at most one end-session request is
                             * queued at a time.
                             */
                            private const val PULSATE_END_SESSION_JOB = "PULSATE_END_SESSION_JOB"
                            fun scheduleJob(context: Context?) {
                                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER,
                                    "PulsateEndSessionJob - scheduleRetryJob");
                                // The input is empty because doWork reads nothing from it.
                                val inputData: Data = Data.Builder()
                                    .build()

                                // WorkManager waits for a connected network before each attempt,
                                // including retries.
                                val constraints = Constraints.Builder()
                                    .apply {
                                        setRequiredNetworkType(NetworkType.CONNECTED)
                                    }.build()

                                val endSessionJob = OneTimeWorkRequestBuilder<PulsateEndSessionJob>()
                                    .setInputData(inputData)
                                    .setConstraints(constraints)
                                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                                    .build()

                                val workManager = PulsateUtils.getWorkManager(context)
                                // REPLACE cancels any pending or running end-session work before
                                // enqueueing this one. If getWorkManager returns null, nothing is
                                // enqueued.
                                workManager?.enqueueUniqueWork(
                                    PULSATE_END_SESSION_JOB,
                                    ExistingWorkPolicy.REPLACE, endSessionJob
                                )

                            }
                        }
                    }
