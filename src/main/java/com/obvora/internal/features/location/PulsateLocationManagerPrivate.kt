/*
 * Puts one front on a beacon manager and a geofence manager. The getters and event handlers pass
 * straight through to those two managers. start, update and restart start the managers only when
 * location permission is granted and the stored user has location enabled. start polls on an
 * RxJava interval whose disposable sits in mCompositeDisposable. Each tick launches a coroutine on
 * mScope, and the polling ends when that coroutine starts both managers and clears the composite.
 * updateBeacons and updateGeofences save the server lists through the data manager and tell the
 * matching manager only after the save completes.
 */
package com.obvora.internal.features.location

import android.location.Location
import com.google.android.gms.location.GeofencingEvent
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.location.beacon.PulsateBeaconManager
import com.obvora.internal.features.location.geofence.PulsateGeofenceManager
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.util.PulsateDeviceUtils
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.altbeacon.beacon.Beacon

class PulsateLocationManagerPrivate(
    val pulsateBeaconManager: PulsateBeaconManager,
    val pulsateGeofenceManager: PulsateGeofenceManager,
    private val mPulsateDataManager: PulsateDataManager,
    internal val mPulsateUserUseCases: PulsateUserUseCases,
) {
    /**
     * A SupervisorJob keeps one failed coroutine from cancelling the scope, so later interval
     * ticks and update calls can still launch on it.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Passed to every launch in this class, so a throwable that escapes a coroutine's own try
     * blocks is still reported to the crash reporter.
     */
    private val mHandler = CoroutineExceptionHandler { _, throwable ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
    }
    /**
     * Holds the interval subscription made by start. Clearing it disposes that subscription, which
     * stops the retry polling.
     */
    internal val mCompositeDisposable = CompositeDisposable()

    fun getActiveGeofences(): List<PulsateGeofence> {
        return pulsateGeofenceManager.mPulsateGeofenceList
    }

    fun getAllBeacons(): List<PulsateBeacon> {
        return pulsateBeaconManager.mAllPulsateBeacons
    }

    fun getAllGeofences(): List<PulsateGeofence> {
        return pulsateGeofenceManager.mAllPulsateGeofenceList
    }

    fun getLastLocation(): Single<Location> {
        return pulsateGeofenceManager.lastLocation
    }

    fun handleGeofencingEvent(geofencingEvent: GeofencingEvent) {
        pulsateGeofenceManager.handleGeofencingEvent(geofencingEvent)
    }

    fun insertActiveBeacon(beacon: Beacon, event: String) {
        pulsateBeaconManager.insertActiveBeacon(beacon, event);
    }

    fun insertActiveGeofence(guid: String, transition: Int) {
        pulsateGeofenceManager.insertActiveGeofence(guid, transition)
    }

    fun logBeaconManagerState() {
        pulsateBeaconManager.logCurrentState()
    }

    fun logGeofenceManagerState() {
        pulsateGeofenceManager.logCurrentState()
    }

    /**
     * Stops both managers, then starts with instant set to true, so the first attempt comes after
     * 1 second instead of 60.
     */
    fun restart() {
        stop()
        start(true)
    }

    fun setGeofenceListener(listener: IPulsateGeofenceListener?) {
        pulsateGeofenceManager.setGeofenceListener(listener)
    }

    fun start(instant: Boolean = false) {
        // Disposes any interval left from an earlier start, so repeated start or restart calls
        // don't pile up pollers that each try to start the managers.
        mCompositeDisposable.clear()

        // Retries every 60 seconds until the managers start; the subscription is cleared once they do.
        Observable.interval(if (instant) 1 else 60, 60, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Observer<Long> {
                override fun onNext(time: Long) {
                    // Each tick launches a new coroutine and does not wait for the one from the
                    // previous tick.
                    mScope.launch(mHandler) {
                        // Missing permission ends only this attempt. The interval keeps running,
                        // so the check runs again on the next tick 60 seconds later.
                        if (!PulsateDeviceUtils.isLocationPermissionGranted) {
                            PulsateDebugLogger.showLog(
                                PulsateDebugLogger.LOG_BEACON_MANAGER,
                                PulsateLogTag.PULSATE_BEACON_MANAGER,
                                "Trying to start PulsateLocationManager but !isLocationPermissionGranted()."
                            )
                            return@launch
                        }

                        val user: PulsateUserDataDBO
                        try {
                            // If reading the stored user fails, the error is reported and this
                            // tick gives up. Polling continues, so the read is tried again on the
                            // next tick.
                            user = mPulsateUserUseCases.getUserData.invoke()
                        } catch (caughtException: Exception) {
                            PulsateProvider.getDI().pulsateNewRelicManager()
                                .caughtException(caughtException)
                            return@launch
                        }

                        try {
                            // When location is turned off for the user, the attempt is dropped but
                            // the interval is not cleared. Polling goes on until the flag is
                            // turned on or the composite is cleared elsewhere.
                            if (!user.isLocationEnabled) {
                                PulsateDebugLogger.showLog(
                                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                                    "Start PulsateLocationManager Failed - Location Manager disabled. Use setLocationUpdatesEnabled(true) to turn on Location Scanning."
                                )
                                return@launch
                            }

                            PulsateDebugLogger.showLog(
                                PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_BEACON_MANAGER,
                                "Start PulsateLocationManager."
                            )

                            // If either start call throws, the clear below is skipped. The
                            // subscription then stays alive, and both managers are started again
                            // on the next tick.
                            pulsateBeaconManager.start()
                            pulsateGeofenceManager.start()
                            // Disposes the interval from inside its own tick. This happens only
                            // after both managers started without throwing, so no more retries
                            // follow.
                            mCompositeDisposable.clear()
                        } catch (caughtException: Exception) {
                            PulsateProvider.getDI().pulsateNewRelicManager()
                                .caughtException(caughtException)
                        }

                    }
                }

                // Storing the disposable here is what lets the clear calls in start and in onNext
                // cancel the polling.
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }

                override fun onComplete() {}
            })
    }

    private fun stop() {
        pulsateBeaconManager.stop()
        pulsateGeofenceManager.stop()
    }

    /**
     * Reads the user first and checks permission second. Without permission it returns and leaves
     * the managers as they are, without stopping them.
     */
    fun update() {
        mScope.launch(mHandler) {
            val user: PulsateUserDataDBO
            try {
                user = mPulsateUserUseCases.getUserData.invoke()
            } catch (caughtException: Exception) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(caughtException)
                return@launch
            }

            try {
                if (!PulsateDeviceUtils.isLocationPermissionGranted) {
                    PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_BEACON_MANAGER,
                        PulsateLogTag.PULSATE_BEACON_MANAGER,
                        "Trying to start PulsateLocationManager but !isLocationPermissionGranted()."
                    )
                    return@launch
                }

                if (user.isLocationEnabled) {
                    // Calls start with its default, so the first attempt waits 60 seconds. start
                    // also clears any polling already running first.
                    start()
                } else {
                    // Stops only the two managers. mCompositeDisposable is left untouched here.
                    stop()
                }
            } catch (caughtException: Exception) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(caughtException)
            }
        }
    }

    /**
     * Does nothing when insert is false. A null list is saved as an empty list, and
     * onNewBeaconsReceived runs only after the save completes without error.
     */
    fun updateBeacons(beacons: List<PulsateBeacon>?, insert: Boolean) {
        if (insert) {
            mPulsateDataManager.insertBeacons(beacons ?: ArrayList()).subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {}

                override fun onComplete() {
                    pulsateBeaconManager.onNewBeaconsReceived()
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }
            })
        }
    }

    /**
     * Same flow as updateBeacons, but for geofences. A null list is saved as empty, and the
     * geofence manager refreshes only once the save completes.
     */
    fun updateGeofences(geofences: List<PulsateGeofence>?, insert: Boolean) {
        if (insert) {
            mPulsateDataManager.insertGeofences(geofences ?: ArrayList()).subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {}

                override fun onComplete() {
                    pulsateGeofenceManager.updateGeofences()
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }
            })
        }
    }
}
