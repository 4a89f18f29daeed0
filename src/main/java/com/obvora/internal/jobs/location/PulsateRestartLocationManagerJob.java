/*
 * Keeps a once-a-day background task registered with WorkManager that restarts the app's location
 * manager. scheduleDailyJob enqueues the periodic request under one unique name. Each run of
 * doWork fetches the location manager from the shared Dagger component and calls restart, which
 * stops beacon and geofence monitoring and then starts it again.
 */
package com.obvora.internal.jobs.location;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.util.PulsateUtils;

import java.util.concurrent.TimeUnit;

public class PulsateRestartLocationManagerJob extends Worker {

    public static final String PULSATE_RESTART_GPS_JOB = "PULSATE_RESTART_GPS_JOB";

    public PulsateRestartLocationManagerJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void scheduleDailyJob(Context context) {
        PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "PulsateRestartLocationManagerJob - scheduleDailyJob"
        );

        // The period is one day with a one-hour flex, so WorkManager may run the task at any point
        // in the last hour of each day-long window.
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(PulsateRestartLocationManagerJob.class, 1, TimeUnit.DAYS, 1, TimeUnit.HOURS);
        PeriodicWorkRequest periodicWorkRequest = builder.build();

        WorkManager workManager = PulsateUtils.getWorkManager(context);
        // If PulsateUtils returns no WorkManager, nothing is scheduled and no error is raised.
        if (workManager != null) {
            // KEEP leaves a job already enqueued under this name untouched, so calling this on
            // every start does not reset the daily timer.
            workManager.enqueueUniquePeriodicWork(
                    PULSATE_RESTART_GPS_JOB,
                    ExistingPeriodicWorkPolicy.KEEP,
                    periodicWorkRequest
            );
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "PulsateRestartLocationManagerJob - doWork"
        );

        Pulsate.mPulsateDaggerComponent.locationManager().restart();
        return Result.success();
    }
}
