/*
 * Schedules and runs a periodic WorkManager job that restarts the location manager.
 * scheduleDailyJob enqueues it under one fixed unique name, and each run calls restart and reports
 * success.
 */
package com.obvora.internal.features.location.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.obvora.internal.PulsateProvider
import com.obvora.internal.util.PulsateUtils

/** Daily: restarts geofence and beacon watching, so registrations the system dropped come back. */
internal class PulsateRestartLocationManagerJob(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {
        private const val PULSATE_RESTART_LOCATION_MANAGER = "PULSATE_RESTART_LOCATION_MANAGER"

        fun scheduleDailyJob(context: Context) {
            val initialDelay = PulsateUtils.getJobInitialDelay()
            // An initial delay of exactly zero means nothing is scheduled.
            if (initialDelay == 0L) return
            PulsateUtils.enqueueUniquePeriodicWork(
                PulsateRestartLocationManagerJob::class.java, context, PULSATE_RESTART_LOCATION_MANAGER, initialDelay
            )
        }
    }

    override suspend fun doWork(): Result {
        PulsateProvider.getDI().locationManager().restart()
        // Success is returned whenever restart returns; an exception from restart leaves doWork
        // instead.
        return Result.success()
    }
}
