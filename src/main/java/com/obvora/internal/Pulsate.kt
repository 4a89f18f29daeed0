/*
 * Bootstraps the SDK at application start. initWithDefaults uploads pending monitoring logs,
 * ensures WorkManager exists and registers a high-importance notification channel. It then starts
 * a periodic test-mode check, hooks activity lifecycle callbacks, starts the manager, schedules
 * three daily jobs and reconciles stored feature flags. Background work runs in an IO coroutine
 * scope whose handler reports failures to the monitoring manager instead of crashing. Most
 * collaborators are fetched from the provider at call time.
 */
package com.obvora.internal

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.work.Configuration
import androidx.work.WorkManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

import com.obvora.R
import com.obvora.internal.common.PulsateNetworkConnectionMonitor
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.features.analytics.PulsateAnalyticsManager
import com.obvora.internal.features.analytics.jobs.PulsateSyncEventsJob
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.location.jobs.PulsateRestartLocationManagerJob
import com.obvora.internal.features.newrelic.PulsateNewRelicManager
import com.obvora.internal.features.newrelic.jobs.PulsateUploadNewRelicJob

import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class Pulsate(
    private val application: Application,
    private val pulsateAnalyticsManager: PulsateAnalyticsManager,
    private val pulsateNewRelicManager: PulsateNewRelicManager,
    private val pulsateNetworkConnectionMonitor: PulsateNetworkConnectionMonitor
) {
    /**
     * SupervisorJob stops one failed coroutine from cancelling the others launched here, such as
     * the log upload and the feature-flag work.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Passed to each launch, so an uncaught exception in that coroutine is reported instead of
     * reaching the thread's default handler.
     */
    private val mHandler = CoroutineExceptionHandler { _, exception ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
    }

    companion object {
        private fun log(text: String) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE, PulsateLogTag.PULSATE, text)
        }

        @JvmStatic
        fun initializeWorkManager(context: Context) {
            log("Pulsate - initializeWorkManager()")
            // WorkManager.getInstance throws IllegalStateException when WorkManager has not been
            // initialized. The catch reports that and then initializes it manually.
            try {
                WorkManager.getInstance(context)
            } catch (exception: Exception) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
                try {
                    // Builds a default configuration. WorkManager.initialize throws if WorkManager
                    // is already initialized, and the inner catch reports that.
                    val safeConfiguration = Configuration.Builder()
                        .build()

                    WorkManager.initialize(context, safeConfiguration)

                    // Fetched again to confirm that initialization worked. Any failure is
                    // reported, not rethrown.
                    WorkManager.getInstance(context)
                } catch (exception: Exception) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
                }
            }
        }
    }

    init { log("Pulsate - init") }

    private fun createNotificationChannel(application: Application) {
        log("Pulsate - createNotificationChannel()")

        // NotificationChannel takes the id, the visible name and the importance in that order, so
        // `name` here supplies the id and `type` supplies the visible name.
        val name = application
            .getString(R.string.pulsate_notification_channel_id)
        val type = application
            .getString(R.string.pulsate_notification_channel_name)
        val description = application
            .getString(R.string.pulsate_notification_channel_description)

        val importance = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel = NotificationChannel(name, type, importance)

        notificationChannel.run {
            this.description = description

            enableVibration(true)
            // Durations in milliseconds, alternating off and on: a 100 ms wait, then 200 ms of
            // vibration, then 300 ms off, and so on.
            vibrationPattern = longArrayOf(
                100, 200, 300, 400, 500, 400, 300, 200, 400
            )

            setShowBadge(true)
        }

        val notificationManager = application.getSystemService(NotificationManager::class.java)

        // getSystemService may return null, in which case no channel is created.
        notificationManager?.createNotificationChannel(notificationChannel)
    }

    private fun createTestModeMonitor() {
        log("Pulsate - createTestModeMonitor()")

        // The first check fires after 10 seconds and then every 60 seconds on RxJava's computation
        // scheduler. Nothing keeps the Disposable, so the check repeats for as long as the process
        // runs.
        Observable
            .interval(
                10L,
                60L,
                TimeUnit.SECONDS
            )
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: Long) {
                    PulsateProvider.getDI(application).pulsateDebugManager().checkTestMode()
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI(application).pulsateNewRelicManager().caughtException(e)
                }

                override fun onComplete() {}
            })
    }

    private fun handleFeatureFlags() {
        /**
         * Get feature flags
         */
        mScope.launch(mHandler) {
            val dataManager = PulsateProvider.getDI(application).dataManager()

            // When nothing is stored, a default record is built from 1L, false and true. It goes
            // through the same vacuum check and insert below.
            val featureFlags = dataManager.getPulsateFeatureFlags() ?: PulsateFeatureFlagsDBO(
                1L,
                false,
                true
            )

            // The flag is cleared in memory before vacuuming and saved by the insert afterwards.
            // If the cleanup throws, the insert is skipped and the handler reports it, so the
            // stored flag stays set and the vacuum is tried again on the next start.
            if(featureFlags.shouldVacuumDB) {
                /**
                 * Reset flag
                 */
                featureFlags.shouldVacuumDB = false

                /**
                 * Initiate Database vacuum
                 */
                dataManager.exceptionCleanupDatabase()
            }

            /**
             * Insert feature flags
            */
            dataManager.insertFeatureFlags(featureFlags)
        }
    }

    private fun scheduleJobs() {
        PulsateUploadNewRelicJob.scheduleDailyJob(application)
        PulsateSyncEventsJob.scheduleDailyJob(application)
        PulsateRestartLocationManagerJob.scheduleDailyJob(application)
    }

    /**
     * The upload runs asynchronously on the IO scope, so initWithDefaults does not wait for it.
     */
    private fun sendNRLogs() {
        mScope.launch(mHandler) {
            val pulsateNewRelicManager = PulsateProvider.getDI(application).pulsateNewRelicManager()

            pulsateNewRelicManager.upload()
        }
    }

    /**
     * Call this once at application startup. Each call registers another lifecycle callback,
     * starts another interval monitor and launches another upload.
     */
    fun initWithDefaults() {
        log("Pulsate - initWithDefaults")

        sendNRLogs()

        initializeWorkManager(application)

        createNotificationChannel(application)

        createTestModeMonitor()

        // From now on, the lifecycle manager from the provider receives callbacks for every
        // activity in the application.
        application.registerActivityLifecycleCallbacks(
            PulsateProvider.getDI(application).pulsateLifecycleManager()
        )

        PulsateProvider.getDI(application).pulsateManager().start()

        scheduleJobs()

        // Launched last and asynchronously, so the flag reconciliation may finish after
        // initWithDefaults returns.
        handleFeatureFlags()
    }
}
