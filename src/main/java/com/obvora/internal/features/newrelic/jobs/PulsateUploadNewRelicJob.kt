/*
 * Schedules and runs a WorkManager coroutine worker that uploads NewRelic data through the manager
 * taken from the provider's DI graph. scheduleDailyJob enqueues it as unique periodic work under a
 * fixed name, and doWork turns the manager's boolean upload result into success or failure.
 */
package com.obvora.internal.features.newrelic.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.util.PulsateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PulsateUploadNewRelicJob(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {

        fun log(message: String) = PulsateDebugLogger.showJobLog(
            PulsateDebugLogger.LOG_PULSATE_NEW_RELIC,
            PulsateLogTag.PULSATE_NEW_RELIC,
            message,
        )

        private const val PULSATE_UPLOAD_NEW_RELIC = "PULSATE_UPLOAD_NEW_RELIC"
        fun scheduleDailyJob(context: Context) {
            val initialDelay = PulsateUtils.getJobInitialDelay()
            // A zero delay from getJobInitialDelay skips scheduling, so no work is enqueued.
            if (initialDelay == 0L) return
            PulsateUtils.enqueueUniquePeriodicWork(
                PulsateUploadNewRelicJob::class.java,
                context,
                PULSATE_UPLOAD_NEW_RELIC,
                initialDelay
            )
        }
    }

    /**
     * Runs the whole upload on Dispatchers.IO instead of CoroutineWorker's default dispatcher.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {


        log("PulsateUploadNewRelicJob - doWork")

        val newRelicManager = PulsateProvider.getDI().pulsateNewRelicManager()
        // A false result gives Result.failure(), not retry, so WorkManager applies no backoff to
        // this run.
        if (newRelicManager.upload()) {

            log("PulsateUploadNewRelicJob - doWork - Result.success()")

            Result.success()
        } else {

            log("PulsateUploadNewRelicJob - doWork - Result.failure()")

            Result.failure()
        }
    }
}
