/*
 * WorkManager worker that sends the user's data to the server. scheduleDailyJob enqueues it as
 * periodic work, and each run calls the data manager's user update on the IO dispatcher.
 */
package com.obvora.internal.features.analytics.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.obvora.internal.PulsateProvider
import com.obvora.internal.util.PulsateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Daily: sends the queued user updates, actions and screen times to the server. */
internal class PulsateSyncEventsJob(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {
        private const val PULSATE_SYNC_EVENTS = "PULSATE_SYNC_EVENTS"

        fun scheduleDailyJob(context: Context) {
            val initialDelay = PulsateUtils.getJobInitialDelay()
            // When the computed delay is zero, nothing is enqueued.
            if (initialDelay == 0L) return
            PulsateUtils.enqueueUniquePeriodicWork(PulsateSyncEventsJob::class.java, context, PULSATE_SYNC_EVENTS, initialDelay)
        }
    }

    /**
     * Any exception is reported through caughtException and the run returns failure rather than
     * retry, so WorkManager does not run it again.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            PulsateProvider.getDI().dataManager().updateUserKotlin()
            Result.success()
        } catch (e: Exception) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            Result.failure()
        }
    }
}
