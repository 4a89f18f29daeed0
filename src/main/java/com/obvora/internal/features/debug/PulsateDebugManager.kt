/*
 * Runs a test mode for the SDK and offers debug actions on top of it. Test mode is switched on by
 * stored settings in checkTestMode, by a push payload in handlePulsateNotification, or by
 * multi-login mode. Its state lives in two places: the global PulsateDebugLogger flags and this
 * instance's isInstalled flag. install and uninstall guard interceptor registration, while
 * enterTestMode and exitTestMode flip PULSATE_TEST_MODE and write the change to settings on an IO
 * coroutine scope. Leaving test mode also logs the SDK state and starts a delayed log upload. The
 * other methods delete logs, list beacons and geofences, open debug screens, or crash or freeze on
 * purpose.
 */
package com.obvora.internal.features.debug

import android.app.Application
import android.content.Intent

import com.chuckerteam.chucker.api.Chucker
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.network.PulsateRequestManager
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.features.debug.ui.location.beacon.PulsateDebugBeaconActivity
import com.obvora.internal.features.debug.ui.location.geofence.PulsateDebugGeofenceActivity
import com.obvora.internal.features.settings.use_case.PulsateSettingsField
import com.obvora.internal.features.settings.use_case.PulsateSettingsUseCases

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import java.util.concurrent.TimeUnit

class PulsateDebugManager(
    application: Application,
    private val mPulsateDebugDataManager: PulsateDebugDataManager,
    private val mPulsateRequestManager: PulsateRequestManager,
    private val mPulsateDataManager: PulsateDataManager,
    private val mPulsateSettingsUseCases: PulsateSettingsUseCases
) {
    private val mApplication: Application = application
    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope's other coroutines, so a
     * failed settings write does not stop a later upload.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Every launch in this class passes this handler, so uncaught coroutine errors go to
     * caughtException instead of crashing the process.
     */
    private val mHandler = CoroutineExceptionHandler { _, e ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
    }

    /**
     * This flag makes install and uninstall act only when the state actually changes, so repeated
     * calls from the several triggers register or remove interceptors at most once.
     */
    private var isInstalled: Boolean = false

    private fun addInterceptors(application: Application) {
        mPulsateRequestManager.addInterceptors(ArrayList())
    }

    private fun removeInterceptors() {
        mPulsateRequestManager.addInterceptors(ArrayList())
    }

    /**
     * Checks if the testing mode for Pulsate is enabled by querying the Pulsate settings.
     * If testing mode is enabled, it installs the debug tools and enters test mode.
     * If testing mode is not enabled and multi-login mode is not active, it exits test mode and uninstalls the debug tools.
     */
    fun checkTestMode() {
        mPulsateDataManager.getPulsateSettings()
            .subscribe(object : SingleObserver<PulsateSettingsDBO> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                }

                override fun onSuccess(pulsateSettingsDBO: PulsateSettingsDBO) {
                    // Stored test mode wins first. When it is off but MULTI_LOGIN_MODE is set,
                    // nothing is torn down, so a multi-login session keeps its tools installed.
                    if (pulsateSettingsDBO.isTestMode) {
                        install(mApplication)
                        enterTestMode()
                    } else if (!PulsateDebugLogger.MULTI_LOGIN_MODE) {
                        exitTestMode()
                        uninstall()
                    }
                }
            })
    }

    fun crashSDK() {
        throw RuntimeException("Test SDK Crash")
    }

    fun deleteAllLogs() {
        mPulsateDataManager.deletePulsateLogs()
        mPulsateDataManager.deletePulsateBeaconLogs()
        mPulsateDataManager.deletePulsateGeofenceLogs()

        // These three deletes run on the IO scope, so deleteAllLogs returns before they finish;
        // the three above it run on the caller's thread.
        mScope.launch(mHandler) {
            mPulsateDataManager.deletePulsateJobLogs()
            mPulsateDataManager.deleteAllNewRelic()
            mPulsateDataManager.deleteLocationHistory()
        }
    }

    fun enterMultiloginMode() {
        // Only the first call sets the flag and installs. Nothing in this class clears
        // MULTI_LOGIN_MODE again.
        if (!PulsateDebugLogger.MULTI_LOGIN_MODE) {
            PulsateDebugLogger.MULTI_LOGIN_MODE = true
            install(mApplication)
        }
    }

    fun enterTestMode() {
        // This check-and-set makes a second call a no-op, so the settings write with the string
        // "true" happens once per entry.
        if (!PulsateDebugLogger.PULSATE_TEST_MODE) {
            PulsateDebugLogger.PULSATE_TEST_MODE = true

            mScope.launch(mHandler) {
                mPulsateSettingsUseCases.updateSettings(
                    PulsateSettingsField.UPDATE_TEST_MODE,
                    "true"
                )
            }
        }
    }

    fun exitTestMode() {
        // Order matters here: the flag is cleared at once, the settings write runs in the
        // background, the state is logged, and the uploads start no earlier than 10 seconds later
        // on the io scheduler.
        if (PulsateDebugLogger.PULSATE_TEST_MODE) {
            //Toggle It Off
            PulsateDebugLogger.PULSATE_TEST_MODE = false

            //Send Update
            mScope.launch(mHandler) {
                mPulsateSettingsUseCases.updateSettings(
                    PulsateSettingsField.UPDATE_TEST_MODE,
                    "false"
                )
            }

            //Log State
            PulsateProvider.getDI().pulsateManager().logPulsateState()

            //Delay Log Uploading
            Completable.timer(10, TimeUnit.SECONDS, Schedulers.io())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onComplete() {
                        mScope.launch(mHandler) {
                            // If the first upload throws, the second is skipped, and the error
                            // goes straight to caughtException.
                            try {
                                PulsateLogTag.sendLogsToFirebaseStorage()
                                PulsateLogTag.sendScreenLogsToFirebaseStorage()
                            } catch (ex: Throwable) {
                                PulsateProvider.getDI().pulsateNewRelicManager()
                                    .caughtException(ex)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {}
                })
        }
    }

    //Blocks the calling thread forever
    fun freezeSDK() {
        while (true) {

        }
    }

    fun getActiveGeofences(): List<PulsateGeofence> {
        return mPulsateDebugDataManager.getActiveGeofences()
    }

    fun getAllBeacons(): List<PulsateBeacon> {
        return mPulsateDebugDataManager.getAllBeacons()
    }

    fun getAllGeofences(): List<PulsateGeofence> {
        return mPulsateDebugDataManager.getAllGeofences()
    }

    fun handlePulsateNotification(fcmDataPayload: Map<String, String>) {
        if (fcmDataPayload.containsKey("message")) {
            // Only these two exact strings act, and any other message value or a missing key is
            // ignored. Unlike checkTestMode, the false case uninstalls even in multi-login mode.
            if (fcmDataPayload["message"] == "pulsate_test_mode = true") {
                install(mApplication)
                enterTestMode()
            } else if (fcmDataPayload["message"] == "pulsate_test_mode = false") {
                exitTestMode()
                uninstall()
            }
        }
    }

    fun install(application: Application) {
        // For example, install followed by install registers interceptors once, and the second
        // call finds isInstalled true and returns.
        if (!isInstalled) {
            isInstalled = true
            addInterceptors(application)
        }
    }

    fun showBeacons() {
        // The activity is started from the Application context rather than from an Activity.
        val pulsateDebugBeaconIntent = PulsateDebugBeaconActivity.createIntent(mApplication)
        mApplication.startActivity(pulsateDebugBeaconIntent)
    }

    fun showMap() {
        val pulsateDebugMapIntent = PulsateDebugGeofenceActivity.createIntent(mApplication)
        mApplication.startActivity(pulsateDebugMapIntent)
    }

    fun showNetwork() {
        val intent = Chucker.getLaunchIntent(mApplication)
        intent.apply {
            // Assigning flags replaces whatever flags getLaunchIntent set, and CLEAR_TOP is then
            // added. NEW_TASK is required by Android when an activity is started from a
            // non-Activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        mApplication.startActivity(intent)
    }

    fun uninstall() {
        // This mirrors install: the flag is cleared first, and the interceptors are removed only
        // if install had run.
        if (isInstalled) {
            isInstalled = false
            removeInterceptors()
        }
    }
}
