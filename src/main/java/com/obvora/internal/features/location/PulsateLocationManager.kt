/*
 * Connects the public location interface to internal parts. Permission requests go to the
 * permission manager, and geofence work, location reads and state logging go to the private
 * location manager. The location-updates and location-with-beacons flags are written and read
 * through the user use cases, inside coroutines launched on mScope with mHandler. As a lifecycle
 * listener it reacts only to session events. A successful session start stores the tracking flag,
 * refreshes the private manager and then replaces geofences and beacons while holding a lock on
 * it. A blocked session only triggers the refresh.
 */
package com.obvora.internal.features.location

import android.app.Activity
import android.location.Location
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener
import com.obvora.external.pulsate.listener.IPulsateValueListener
import com.obvora.external.pulsate.manager.sub.IPulsateLocationManager
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.location.permission.PulsateLocationPermissionManagerPrivate
import com.obvora.internal.features.user.use_case.PulsateUserField
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch

/**
 * Receives all collaborators through the constructor; pulsateDataManager is public while the
 * others stay private.
 */
class PulsateLocationManager(
    private val pulsateLocationManagerPrivate: PulsateLocationManagerPrivate,
    private val pulsateLocationPermissionManagerPrivate: PulsateLocationPermissionManagerPrivate,
    val pulsateDataManager: PulsateDataManager,
    private val pulsateUserUseCases: PulsateUserUseCases
) : PulsateLifecycleListener(), IPulsateLocationManager {

    init {
        log("PulsateLocationManager - init")
    }

    /**
     * Only two session cases do work here, and OnDefault, OnPulsateSessionEnd and OnPulsateLogout
     * fall through empty branches.
     */
    private fun handleSessionEvent(event: PulsateSessionEvent) {
        log("PulsateLocationManager - handleSessionEvent()")
        when (event) {
            PulsateSessionEvent.OnDefault -> {}
            is PulsateSessionEvent.OnPulsateSessionStart -> {
                // A start event with success = true but null data is ignored, just like a failed
                // start, so nothing is refreshed in either case.
                if (event.success && event.pulsateStartAndGetData != null) {
                    handleStartPulsateSessionEvent(event.pulsateStartAndGetData)
                }
            }
            is PulsateSessionEvent.OnPulsateSessionBlock -> {
                pulsateLocationManagerPrivate.update()
            }
            is PulsateSessionEvent.OnPulsateSessionEnd -> {}
            is PulsateSessionEvent.OnPulsateLogout -> {}
        }
    }


    /**
     * Runs its work in a coroutine, so the call returns before the user flag, refresh and geofence
     * and beacon updates happen.
     */
    private fun handleStartPulsateSessionEvent(pulsateStartAndGetData: PulsateStartAndGetData) {
        log("PulsateLocationManager - handleStartPulsateSessionEvent()")

        log("PulsateLocationManager - handleStartPulsateSessionEvent() - response.locationTrackingEnabled = ${pulsateStartAndGetData.locationTrackingEnabled}")

        // Inside this coroutine the flag is written first, then update() is called, and only then
        // are geofences and beacons replaced.
        mScope.launch(mHandler) {
            // The server's locationTrackingEnabled value overwrites the stored location-updates
            // field, so a value set locally with setLocationUpdatesEnabled is replaced at each
            // session start.
            pulsateUserUseCases.updateUserData.invoke(
                PulsateUserField.UPDATE_LOCATION_UPDATES,
                if (pulsateStartAndGetData.locationTrackingEnabled) "true" else "false"
            )

            pulsateLocationManagerPrivate.update()

            // Locking on the private manager groups the geofence and beacon replacement into one
            // block against any other code that locks the same object.
            synchronized(pulsateLocationManagerPrivate) {
                val pulsateStartAndGetDataTemp = pulsateStartAndGetData
                // Geofences are replaced only when the response carries location data, but beacons
                // are replaced on every successful start; for example, withLocationData = false
                // keeps the old geofences and still loads the new beacons.
                if (pulsateStartAndGetDataTemp.withLocationData) {
                    log("PulsateLocationManager - handleStartPulsateSessionEvent() - New Geofences and Polygons received - ${pulsateStartAndGetDataTemp.geofences}")
                    pulsateLocationManagerPrivate.updateGeofences(pulsateStartAndGetDataTemp.geofences, true)
                } else {
                    log("PulsateLocationManager - handleStartPulsateSessionEvent() - With Location Data is false - Don't update geofences")
                }

                log("PulsateLocationManager - handleStartPulsateSessionEvent() - New Beacons received - ${pulsateStartAndGetDataTemp.beacons}")
                pulsateLocationManagerPrivate.updateBeacons(pulsateStartAndGetDataTemp.beacons, true)
            }
        }
    }

    /**
     * Every message goes through the debug logger under the location manager switch and tag, so
     * whether it shows depends on that logger's settings.
     */
    private fun log(message: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_LOCATION_MANAGER, PulsateLogTag.PULSATE_LOCATION_MANAGER, message)
    }

    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {}
    override fun onPulsateAppEvent(event: PulsateAppEvent) {}
    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {}
    /**
     * Of the four lifecycle callbacks, this is the only one that acts.
     */
    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        handleSessionEvent(event)
    }

    override fun askForBackgroundLocationPermission(activity: Activity, requestCode: Int) {
        log("PulsateLocationManager - askForBackgroundLocationPermission(activity = $activity, requestCode = $requestCode)")
        pulsateLocationPermissionManagerPrivate.askForBackgroundLocationPermission(activity, requestCode)
    }

    override fun askForLocationPermission(activity: Activity, requestCode: Int) {
        log("PulsateLocationManager - askForLocationPermission(activity = $activity, requestCode = $requestCode)")
        pulsateLocationPermissionManagerPrivate.askForLocationPermission(activity, requestCode)
    }

    /**
     * The location is read on the io scheduler and delivered on the main thread, so listener
     * callbacks run on the main thread.
     */
    override fun getLastKnownLocation(listener: IPulsateValueListener<Location>?) {
        log("PulsateLocationManager -  getLastKnownLocation(listener = $listener)")
        pulsateLocationManagerPrivate.getLastLocation()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Location> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(lastLocation: Location) {
                    // A location whose provider is the text "null" counts as no location and
                    // reaches the listener as an error, not as a success.
                    if (lastLocation.provider != "null") {
                        listener?.onSuccess(lastLocation)
                    } else {
                        listener?.onError(Throwable("Last known Location is null"))
                    }
                }

                // Failures go to the exception reporter from the DI container and are then passed
                // on to the listener.
                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                    listener?.onError(e)
                }
            })
    }

    /**
     * Reads the stored user data inside a coroutine; any Exception from that read goes to onError,
     * and a null listener means the result is dropped.
     */
    override fun isLocationUpdatesEnabled(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateLocationManager - isLocationUpdatesEnabled(listener = $listener)")
        mScope.launch(mHandler) {
            try {
                val userUpdate = pulsateUserUseCases.getUserData.invoke()
                listener?.onSuccess(userUpdate.isLocationEnabled)
            } catch (e: Exception) {
                listener?.onError(e)
            }
        }
    }

    /**
     * Works like isLocationUpdatesEnabled, but reports the sendLocationWithBeacons field.
     */
    override fun isLocationWithBeaconEvents(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateLocationManager -  isLocationWithBeaconEvents(listener = $listener)")
        mScope.launch(mHandler) {
            try {
                val userUpdate = pulsateUserUseCases.getUserData.invoke()
                listener?.onSuccess(userUpdate.sendLocationWithBeacons)
            } catch (e: Exception) {
                listener?.onError(e)
            }
        }
    }

    /**
     * Logs the beacon state first and then the geofence state.
     */
    fun logCurrentState() {
        log("PulsateLocationManager - logCurrentState()")
        pulsateLocationManagerPrivate.logBeaconManagerState()
        pulsateLocationManagerPrivate.logGeofenceManagerState()
    }

    /**
     * Stores the flag as the string "true" or "false" and does nothing else.
     */
    override fun sendLocationWithBeaconEvents(enabled: Boolean) {
        log("PulsateLocationManager -  sendLocationWithBeaconEvents(enabled = $enabled)")
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData.invoke(
                PulsateUserField.UPDATE_LOCATION_WITH_BEACONS,
                if (enabled) "true" else "false"
            )
        }
    }

    override fun setGeofenceListener(listener: IPulsateGeofenceListener?) {
        log("PulsateLocationManager -  setGeofenceListener(listener = $listener)")
        // Passes the listener, which may be null, straight to the private manager.
        pulsateLocationManagerPrivate.setGeofenceListener(listener)
    }

    /**
     * Does its work in three steps inside one coroutine: it writes the user field, subscribes to
     * the settings call, and then calls update().
     */
    override fun setLocationUpdatesEnabled(enabled: Boolean) {
        log("PulsateLocationManager - setLocationUpdatesEnabled(enabled = $enabled)")

        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData.invoke(
                PulsateUserField.UPDATE_LOCATION_UPDATES,
                if (enabled) "true" else "false"
            )

            // Errors from this call only reach the exception reporter, and no scheduler is set
            // here, so the caller never learns whether it failed.
            pulsateDataManager.setLocationSettings(enabled)
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: Any) {}
                    override fun onError(e: Throwable) {
                        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                    }

                    override fun onComplete() {}
                })

            pulsateLocationManagerPrivate.update()
        }
    }

    /**
     * Hands the start call to the private manager.
     */
    fun start() {
        log("PulsateLocationManager - start()")
        pulsateLocationManagerPrivate.start()
    }
}
