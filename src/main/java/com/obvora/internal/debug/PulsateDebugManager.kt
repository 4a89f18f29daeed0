/*
 * Switches test mode on or off from stored settings or from a push payload. It keeps
 * PulsateDebugLogger's flags and the settings store in step, and it adds or removes a Chucker
 * network interceptor on the request manager. Leaving test mode logs the SDK state and uploads
 * logs after a delay. The class also opens debug screens and passes location lists through from
 * PulsateDebugDataManager.
 */
package com.obvora.internal.debug

import android.app.Application
import android.content.Intent
import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.chuckerteam.chucker.api.RetentionManager
import com.obvora.internal.Pulsate
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.model.location.PulsatePolygonalGeofence
import com.obvora.internal.data.network.PulsateRequestManager
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.debug.PulsateDebugLogger.MULTI_LOGIN_MODE
import com.obvora.internal.debug.PulsateDebugLogger.PULSATE_TEST_MODE
import com.obvora.internal.debug.ui.location.beacon.PulsateDebugBeaconActivity
import com.obvora.internal.debug.ui.location.geofence.PulsateDebugGeofenceActivity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Interceptor
import org.altbeacon.beacon.Beacon
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class PulsateDebugManager(private val mApplication: Application, private val mPulsateDebugDataManager: PulsateDebugDataManager, private val mPulsateRequestManager: PulsateRequestManager, private val mPulsateDataManager: PulsateDataManager) {
    /**
     * Guards install and uninstall, so the interceptors change only when the installed state
     * actually flips.
     */
    private var isInstalled = false

    /**
     * Reads the settings once. Test mode on means install and enter. Test mode off means exit and
     * uninstall, unless multi-login mode is active, in which case the interceptor stays. Read
     * errors are ignored.
     */
    fun checkTestMode() {
        mPulsateDataManager.pulsateSettings.subscribe(object : SingleObserver<PulsateSettingsDBO> {
            override fun onSubscribe(d: Disposable) {}

            override fun onSuccess(settings: PulsateSettingsDBO) {
                if (settings.isTestMode) {
                    install(Pulsate.mPulsateDaggerComponent.application())
                    enterTestMode()
                } else {
                    if (!MULTI_LOGIN_MODE) {
                        exitTestMode()
                        uninstall()
                    }
                }
            }

            override fun onError(e: Throwable) {}
        })
    }

    fun handlePulsateNotification(fcmDataPayload: Map<String, String>) {
        // Only these two exact message strings act. A missing key or any other text changes
        // nothing.
        if (fcmDataPayload.containsKey("message") && fcmDataPayload["message"] == "pulsate_test_mode = true") {
            install(Pulsate.mPulsateDaggerComponent.application())
            enterTestMode()
        } else if (fcmDataPayload.containsKey("message") && fcmDataPayload["message"] == "pulsate_test_mode = false") {
            exitTestMode()
            uninstall()
        }
    }

    /**
     * Installs the interceptor but leaves the test-mode flag and the stored settings unchanged.
     */
    fun enterMultiloginMode() {
        if (!MULTI_LOGIN_MODE) {
            MULTI_LOGIN_MODE = true
            install(Pulsate.mPulsateDaggerComponent.application())
        }
    }

    /**
     * The flag is set before the write, so repeated calls do nothing. The write result is ignored,
     * so the stored setting can stay "false" if the update fails while the flag is already true.
     */
    fun enterTestMode() {
        if (!PULSATE_TEST_MODE) {
            PULSATE_TEST_MODE = true
            mPulsateDataManager.updateSettings("UPDATE_TEST_MODE", "true").subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {}
                override fun onError(e: Throwable) {}
            })
        }
    }

    /**
     * Runs only on a real transition from test mode to normal mode. It persists "false", logs the
     * SDK state, then schedules the log upload.
     */
    fun exitTestMode() {
        if (PULSATE_TEST_MODE) {
            PULSATE_TEST_MODE = false
            mPulsateDataManager.updateSettings("UPDATE_TEST_MODE", "false").subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {}
                override fun onError(e: Throwable) {}
            })

            /**
             * Print state of Pulsate
             */
            Pulsate.mPulsateDaggerComponent?.pulsateManager()?.logPulsateState()
            // The upload starts 10 seconds later on the io scheduler. Because of flatMap, screen
            // logs are sent only after the general log upload succeeds. A failure in either upload
            // is just printed.
            Completable.timer(10, TimeUnit.SECONDS, Schedulers.io()).subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {
                    PulsateLogTag.sendLogsToFirebaseStorage()
                        .flatMap {
                            PulsateLogTag.sendScreenLogsToFirebaseStorage()
                        }
                        .subscribe(object : SingleObserver<Boolean> {
                            override fun onSubscribe(d: Disposable) {}
                            override fun onSuccess(success: Boolean) {
                            }

                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                            }
                        })
                }

                override fun onError(e: Throwable) {}
            })
        }
    }

    /**
     * Idempotent: a second install without an uninstall in between adds no second interceptor.
     */
    fun install(application: Application) {
        if (!isInstalled) {
            isInstalled = true
            addInterceptors(application)
        }
    }

    /**
     * Does nothing unless install has run, so exitTestMode followed by a stray uninstall call is
     * harmless.
     */
    fun uninstall() {
        if (isInstalled) {
            isInstalled = false
            removeInterceptors()
        }
    }

    fun showNetwork() {
        val intent = androidx.media.a_2.r(mApplication)
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an Application
        // context rather than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mApplication.startActivity(intent)
    }

    fun showMap() {
        val intent: Intent = PulsateDebugGeofenceActivity.createIntent(mApplication)
        mApplication.startActivity(intent)
    }

    fun showBeacons() {
        val intent: Intent = PulsateDebugBeaconActivity.createIntent(mApplication)
        mApplication.startActivity(intent)
    }

    /**
     * With PulsateDebugDataManager as written, this and getAllPolygons return a new empty list on
     * each call.
     */
    fun getActivePolygons(): List<PulsatePolygonalGeofence> {
        return mPulsateDebugDataManager.activePolygons
    }

    fun getActiveGeofences(): List<PulsateGeofence> {
        return mPulsateDebugDataManager.activeGeofences
    }

    fun getAllGeofences(): List<PulsateGeofence> {
        return mPulsateDebugDataManager.allGeofences
    }

    fun getAllPolygons(): List<PulsatePolygonalGeofence> {
        return mPulsateDebugDataManager.allPolygons
    }

    fun getAllBeacons(): List<PulsateBeacon> {
        return mPulsateDebugDataManager.allBeacons
    }

    /**
     * Also a new empty map on each call, coming from PulsateDebugDataManager.
     */
    fun getVisibleBeacons(): HashMap<Beacon, Long> {
        return mPulsateDebugDataManager.visibleBeacons
    }

    /**
     * Internals
     */
    private fun addInterceptors(application: Application) {
        val interceptors: MutableList<Interceptor> = ArrayList()
        // The Chucker collector is built with its notification turned off and with FOREVER
        // retention for captured calls.
        val chuckerInterceptor: ChuckerInterceptor = ChuckerInterceptor.Builder(application)
            .collector(ChuckerCollector(application, false, RetentionManager.Period.FOREVER))
            .build()
        interceptors.add(chuckerInterceptor)
        // The one-element list goes to the request manager, which decides how the interceptor is
        // attached to requests.
        mPulsateRequestManager.addInterceptors(interceptors)
    }

    private fun removeInterceptors() {
        // Removal hands the same addInterceptors call an empty list, instead of calling a separate
        // remove method.
        val interceptors: MutableList<Interceptor> = ArrayList()
        mPulsateRequestManager.addInterceptors(interceptors)
    }
}
