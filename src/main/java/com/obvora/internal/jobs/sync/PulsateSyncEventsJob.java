/*
 * Schedules a daily background task that triggers the event sync and runs only when a network is
 * available. scheduleDailyJob enqueues the periodic request under a unique name. When WorkManager
 * runs doWork, it sends the sync-events broadcast through LocalBroadcastManager and reports
 * success at once, leaving the upload itself to the receiver of that broadcast.
 */
package com.obvora.internal.jobs.sync;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PulsateSyncEventsJob extends Worker {

    public static final String PULSATE_SYNC_EVENT_JOB = "PULSATE_SYNC_EVENT_JOB";

    public PulsateSyncEventsJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Schedule a background job to run every 24 hours
     */
    public static void scheduleDailyJob(Context context) {
        PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_SESSION_MANAGER,
                PulsateLogTag.PULSATE_SESSION_MANAGER,
                "PulsateSyncEventsJob - scheduleDailyJob"
        );

        // With CONNECTED, WorkManager only starts a run while the device has a network connection,
        // which the updateUser upload needs.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        WorkManager workManager = PulsateUtils.getWorkManager(context);
        if (workManager != null) {
            // One-day period with a one-hour flex window, the same timing as the location restart
            // job.
            PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(PulsateSyncEventsJob.class, 1, TimeUnit.DAYS, 1, TimeUnit.HOURS);

            builder.setConstraints(constraints);
            PeriodicWorkRequest periodicWorkRequest = builder.build();

            // KEEP leaves a job already enqueued under this name as it is, so repeated scheduling
            // does not push back the next run or replace its constraints.
            workManager.enqueueUniquePeriodicWork(
                    PULSATE_SYNC_EVENT_JOB,
                    ExistingPeriodicWorkPolicy.KEEP,
                    periodicWorkRequest
            );
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_SESSION_MANAGER,
                PulsateLogTag.PULSATE_SESSION_MANAGER,
                "PulsateSyncEventsJob - doWork"
        );

        // Create an Intent to send a broadcast to the PulsateSyncEventsBroadcastReceiver.
        Intent intent = PulsateSyncEventsBroadcastReceiver.createIntent();
        // LocalBroadcastManager.sendBroadcast queues delivery and returns without waiting for the
        // receiver, so doWork cannot see whether the sync succeeded.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        // Start a 5 second timer; only its errors are logged, the work returns right away.
        Completable.timer(5, TimeUnit.SECONDS, Schedulers.computation()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_PULSATE_JOB_MANAGER,
                        PulsateLogTag.PULSATE_JOB_MANAGER,
                        "PulsateSyncEventsJob - doWork() - timer() - onError() - " + e.getMessage()
                );
            }
        });

        // Success is reported whatever the sync result, so WorkManager never retries a failed
        // upload from this job; the next attempt is the next daily run.
        return Result.success();
    }
}
