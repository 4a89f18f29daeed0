/*
 * Coordinates beacon and geofence monitoring and gates it on the fine-location permission and the
 * stored user's isLocationEnabled flag. start schedules the daily restart job, then polls once a
 * minute until both conditions hold; at that point it starts the beacon and geofence managers and
 * stops polling. update and restart re-run that decision, and stop halts both managers directly.
 * Most other public methods pass straight through to one of the two managers. updateBeacons and
 * updateGeofences instead write new data through the data manager and then notify the matching
 * manager.
 */
package com.obvora.internal.location;

import android.Manifest.permission;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.GeofencingEvent;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.model.location.PulsateBeacon;
import com.obvora.internal.data.model.location.PulsateGeofence;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.jobs.location.PulsateRestartLocationManagerJob;
import com.obvora.internal.location.beacon.PulsateBeaconManager;
import com.obvora.internal.location.geofence.PulsateGeofenceManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;

/**
 * Uses RxJava with an Interval to check every 60 seconds if we have Location Permissions
 */
public class PulsateLocationManager {

        /**
         * Holds the minute-interval subscription from start. clear() disposes it but, unlike
         * dispose(), leaves the container usable for the next start.
         */
        private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

        private final Application mApplication;
        private final PulsateBeaconManager mPulsateBeaconManager;
        private final PulsateGeofenceManager mPulsateGeofenceManager;
        private final PulsateDataManager mPulsateDataManager;

        public PulsateLocationManager(
                Application application,
                PulsateBeaconManager pulsateBeaconManager,
                PulsateGeofenceManager pulsateGeofenceManager,
                PulsateDataManager pulsateDataManager
        ) {
            this.mApplication = application;
            this.mPulsateBeaconManager = pulsateBeaconManager;
            this.mPulsateGeofenceManager = pulsateGeofenceManager;
            this.mPulsateDataManager = pulsateDataManager;
        }

        /**
         * Only ACCESS_FINE_LOCATION is checked, so a coarse-only grant counts as not granted.
         */
        private boolean isLocationPermissionGranted() {
                return (ContextCompat.checkSelfPermission(this.mApplication, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }

        /**
         * Stops both managers at once and does not touch the polling subscription.
         */
        private void stop() {
                this.mPulsateBeaconManager.stop();
                this.mPulsateGeofenceManager.stop();
        }

    /**
     * These getters return the managers' list fields themselves, so callers share the same list
     * objects.
     */
    public List<PulsateGeofence> getActiveGeofences() {
        return this.mPulsateGeofenceManager.mPulsateGeofenceList;
    }

    public List<PulsateBeacon> getAllBeacons() {
        return this.mPulsateBeaconManager.mAllPulsateBeacons;
    }

    public List<PulsateGeofence> getAllGeofences() {
        return this.mPulsateGeofenceManager.mAllPulsateGeofenceList;
    }

    /**
     * The Single is returned without being subscribed, so the caller chooses threads and handles
     * errors.
     */
    public Single<Location> getLastLocation() {
        return this.mPulsateGeofenceManager.getLastLocation();
    }

    public PulsateBeaconManager getPulsateBeaconManager() {
        return this.mPulsateBeaconManager;
    }

    public PulsateGeofenceManager getPulsateGeofenceManager() {
        return this.mPulsateGeofenceManager;
    }

    public void handleGeofencingEvent(GeofencingEvent event) {
        this.mPulsateGeofenceManager.handleGeofencingEvent(event);
    }

    public void insertActiveBeacon(Beacon beacon, String regionIdentifier) {
        this.mPulsateBeaconManager.insertActiveBeacon(beacon, regionIdentifier);
    }

    public void insertActiveGeofence(String geofenceIdentifier, int geofenceTransition) {
        this.mPulsateGeofenceManager.insertActiveGeofence(geofenceIdentifier, geofenceTransition);
    }

    public void logBeaconManagerState() {
        this.mPulsateBeaconManager.logCurrentState();
    }

    public void logGeofenceManagerState() {
        this.mPulsateGeofenceManager.logCurrentState();
    }

    /**
     * start waits for the first interval tick, so both managers stay stopped for about a minute
     * after a restart. They start again only if the permission and the location flag still allow
     * it.
     */
    public void restart() {
        this.stop();

        this.start();
    }

    public void setGeofenceListener(IPulsateGeofenceListener listener) {
        this.mPulsateGeofenceManager.setGeofenceListener(listener);
    }

    public void start() {
        // The job is scheduled with KEEP, so calling start again leaves the existing daily restart
        // job as it is.
        PulsateRestartLocationManagerJob.scheduleDailyJob(mApplication);

        /*
          Cancel any permission check that is still running before starting a new one
        */
        mCompositeDisposable.clear();
        // Initial delay and period are both one minute, so the first check runs a minute after
        // start, not right away. Ticks arrive on the main thread, and the user-data Single is
        // subscribed from there with no scheduler added here.
        Observable.interval(1, 1, TimeUnit.MINUTES, Schedulers.computation())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Storing the interval's disposable lets the clear() calls in start and
                    // onSuccess cancel this polling.
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(Long aLong) {
                    // Without permission the tick is skipped and polling continues, so monitoring
                    // can start within about a minute of the permission being granted.
                    if (!isLocationPermissionGranted()) {
                        PulsateDebugLogger.showLog(
                            PulsateDebugLogger.LOG_BEACON_MANAGER,
                            PulsateLogTag.PULSATE_BEACON_MANAGER,
                            "Trying to start PulsateLocationManager but !isLocationPermissionGranted()."
                        );
                        return;
                    }

                    mPulsateDataManager.getPulsateCurrentUserData()
                        .subscribe(new SingleObserver<PulsateUserDataDBO>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                            if (pulsateUserDataDBO.isLocationEnabled) {
                                PulsateDebugLogger.showLog(
                                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                                    "Start PulsateLocationManager."
                                );

                                mPulsateBeaconManager.start();
                                mPulsateGeofenceManager.start();
                                // Clearing disposes the interval, so polling ends once the
                                // managers have started. With the flag off, the else branch leaves
                                // polling running and the next tick checks again.
                                mCompositeDisposable.clear();
                            } else {
                                PulsateDebugLogger.showLog(
                                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                                    "Start PulsateLocationManager Failed - Location Manager disabled. Use setLocationUpdatesEnabled(true) to turn on Location Scanning."
                                );
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Reads the stored user data first and checks permission only in the callback. Without
     * permission neither start nor stop runs, so monitoring keeps whatever state it was in.
     */
    public void update() {
        this.mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                if (!isLocationPermissionGranted()) {
                    PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_BEACON_MANAGER,
                        PulsateLogTag.PULSATE_BEACON_MANAGER,
                        "Trying to start PulsateLocationManager but !isLocationPermissionGranted()."
                    );
                    return;
                }

                // An enabled flag goes through start, so monitoring begins at the next minute tick
                // rather than here. A disabled flag stops both managers at once.
                if (pulsateUserDataDBO.isLocationEnabled) {
                    start();
                } else {
                    stop();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * A null list becomes an empty one so the data manager never receives null. With
     * replaceAllBeacons false, the method returns without storing or notifying anything.
     */
    public void updateBeacons(List<PulsateBeacon> pulsateBeacons, boolean replaceAllBeacons) {
        if (mPulsateBeaconManager == null) {
            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "updateBeacons - mPulsateBeaconManager == null"
            );

            return;
        }

        if (pulsateBeacons == null) {
            pulsateBeacons = new ArrayList<>();
        }

        if (replaceAllBeacons) {
            this.mPulsateDataManager.insertBeacons(pulsateBeacons).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    // The beacon manager is notified only after insertBeacons completes. If the
                    // insert fails, it is not notified and the stack trace is printed.
                    mPulsateBeaconManager.onNewBeaconsReceived();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Follows the same flow as updateBeacons: null becomes an empty list, only the replace case
     * stores the geofences, and the geofence manager's updateGeofences runs after the insert
     * completes.
     */
    public void updateGeofences(List<PulsateGeofence> pulsateGeofences, boolean replaceAllGeofences) {
        if (mPulsateGeofenceManager == null) {
            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "updateGeofences - mPulsateGeofenceManager == null"
            );

            return;
        }

        if (pulsateGeofences == null) {
            pulsateGeofences = new ArrayList<>();
        }

        if (replaceAllGeofences) {
            this.mPulsateDataManager.insertGeofences(pulsateGeofences).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    mPulsateGeofenceManager.updateGeofences();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
