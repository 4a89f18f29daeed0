/*
 * Keeps device geofences registered around the user's current position and reports geofence
 * transitions. start() marks the manager active and calls updateGeofences(), which reads the
 * stored user data; when location and geofencing are both enabled it starts periodic last-location
 * polling plus fused location updates, and otherwise it calls stop(). Every location goes through
 * handleLocationUpdate. That method stores it, may trigger a one-time server fetch of geofences,
 * and, when the device has moved far enough, rebuilds the monitored set through
 * prepareGeofenceList and createGeofenceLists. Transitions come back through
 * handleGeofencingEvent, which notifies the listener and sends each triggered geofence. stop()
 * tears down the subscriptions, timers, location callback and registered geofences.
 */
package com.obvora.internal.location.geofence;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.model.location.PulsateGeofence;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.dto.response.session.PulsateGetDataResponse;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.jobs.geofence.PulsateSendGeofence;
import com.obvora.internal.session.PulsateSessionManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lf.e_2;

public class PulsateGeofenceManager {
    /**
     * Once mLastKnownLocation is set, handleLocationUpdate drops any update whose reported
     * accuracy is 250 m or worse before it can fetch data or rebuild geofences. A reading with
     * accuracy 300 is still saved as the last location, because that insert happens before this
     * check.
     */
    private static final int LOCATION_ACCURACY_THRESHOLD = 250; // in meters
    /**
     * Compared with Location.distanceTo, which returns meters, so a rebuild needs the device to
     * move more than 1000 m from the reference point. For example, 800 m of movement keeps the
     * current geofences and 1200 m rebuilds them.
     */
    private static final int LOCATION_ACCURACY_THRESHOLD_IN_MILES = 1000; //in meters

    // Location Request Interval in Minutes
    private static final int LOCATION_UPDATE_INTERVAL = 15;
    /**
     * Used as the fastest interval of the fused request (60000 ms). LOCATION_UPDATE_INTERVAL is
     * used both as the request interval (900000 ms) and as the polling period in
     * startLocationUpdates.
     */
    private static final int MIN_LOCATION_UPDATE_INTERVAL = 1;

    /**
     * Sent as the value of the "GEOFENCE_TYPE" extra on every geofence broadcast intent built by
     * getGeofencePendingIntent.
     */
    private static final String GEOFENCE_TYPE = "GEOFENCE";

    /**
     * Holds the user-data reads, the server getData request and the logCurrentState query.
     * Clearing it in stop() cancels whichever of them is still pending.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    // Disposes the pending geofence list subscription.
    private final CompositeDisposable mGetAllGeofencesDisposable = new CompositeDisposable();
    /**
     * Created lazily and cached, so removeGeofences and addGeofences always refer to the same
     * PendingIntent. Removal matches on that intent.
     */
    private PendingIntent mGeofencePendingIntent;

    private final Application mApplication;
    private final PulsateDataManager mPulsateDataManager;

    /**
     * Both clients are obtained once in the constructor from the application context and are
     * reused for the manager's whole life.
     */
    private final FusedLocationProviderClient mFusedLocationClient;
    private final GeofencingClient mGeofencingClient;
    /**
     * May be null. In that case handleGeofencingEvent skips the callback but still sends each
     * triggered geofence.
     */
    private IPulsateGeofenceListener mGeofenceListener;
    /**
     * One-shot 60 s retry timer that exists only while startLocationUpdates runs with the manager
     * inactive. It is disposed as soon as updates really start, and also in stop().
     */
    private Disposable mLocationCheckInterval;
    /**
     * Repeating poll of the fused client's last location: first tick after 1 minute, then every 15
     * minutes. Replaced on each active startLocationUpdates call.
     */
    private Disposable mPermissionCheckInterval;
    /**
     * Reference point for the 1000 m movement check and the third fallback in getLastLocation.
     * Only live updates set it, never the cached start-up location. updateGeofences resets it to
     * null so that the next live update rebuilds the geofence set.
     */
    private Location mLastKnownLocation;
    /**
     * The callback currently registered with the fused client. It is replaced on each active
     * startLocationUpdates call, and stop() removes it and sets it to null.
     */
    private LocationCallback mLocationCallback;

    /**
     * Every geofence parsed from the database on the last rebuild. The list below holds only the
     * subset chosen by getNearestPulsateGeofenceList, which is the set actually registered. Both
     * are replaced wholesale under their own monitors in createGeofenceLists.
     */
    public final List<PulsateGeofence> mAllPulsateGeofenceList = new ArrayList<>();
    public final List<PulsateGeofence> mPulsateGeofenceList = new ArrayList<>();

    //  ------------------------------------------------------------
    //  ------------------ FIELDS AND CONSTRUCTORS -----------------
    //  ------------------------------------------------------------

    private boolean mIsManagerActive = false;
    /**
     * Set while logCurrentState is running. It blocks a second dump until the asynchronous
     * user-data query ends in success, error or disposal.
     */
    private boolean mIsLoggingState = false;

    /**
     * Only stores dependencies and obtains the location clients. No timers, requests or geofences
     * exist until start() is called.
     */
    public PulsateGeofenceManager(Application application, PulsateDataManager pulsateDataManager) {
        PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "PulsateGeofenceManager is initializing");

        this.mApplication = application;
        this.mPulsateDataManager = pulsateDataManager;

        this.mGeofencingClient = LocationServices.getGeofencingClient(mApplication);
        this.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mApplication);
    }


    //  ------------------------------------------------------------
    //  ------------------ LOCATION REQUESTS -----------------------
    //  ------------------------------------------------------------

    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        // Explicit intent to PulsateGeofenceTransitionsReceiver, so transitions are delivered as
        // broadcasts to that receiver.
        Intent intent = new Intent(mApplication, PulsateGeofenceTransitionsReceiver.class);
        intent.putExtra("GEOFENCE_TYPE", GEOFENCE_TYPE);

        // From S onward a PendingIntent must declare its mutability. FLAG_MUTABLE lets the
        // geofencing service add the transition details to the intent it fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent identity for
            // the same intent on every build, with extras refreshed.
            mGeofencePendingIntent = PendingIntent.getBroadcast(
                    mApplication,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            mGeofencePendingIntent = PendingIntent.getBroadcast(
                    mApplication,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return mGeofencePendingIntent;
    }

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of Geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest getGeofencingRequest(List<Geofence> geofenceList) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(geofenceList);

        // Return a GeofencingRequest.
        return builder.build();
    }

    /**
     * Returns an Observable emitting the last location stored in the database.
     *
     * @return Observable of type Location.
     */
    private Observable<Location> getLastDatabaseLocation() {
        // Wraps the database read. The emitter completes empty on a read error, so getLastLocation
        // can move on to the manager's own location.
        return Observable.create(this::emitDatabaseLocation);
    }

    /**
     * Returns an Observable emitting the last location of the fused location client.
     *
     * @return Observable of type Location.
     */
    public Observable<Location> getLastFusedLocation() {
        // First source tried by getLastLocation, because concat subscribes to the sources in the
        // order they are listed.
        return Observable.create(this::emitFusedLocation);
    }

    /**
     * Returns an Observable emitting the last location known to this manager.
     *
     * @return Observable of type Location.
     */
    private Observable<Location> getLastManagerLocation() {
        // Emits mLastKnownLocation synchronously when it is set and always completes. With no
        // reference it completes empty.
        return Observable.create(this::emitManagerLocation);
    }

    /**
     * Tries the fused client, then the database, then mLastKnownLocation. Concat subscribes to
     * each source only after the previous one completes, so an error from the fused source ends
     * the chain before the later sources run. Both callers check the result's provider against the
     * string "null" to tell a real location from the fallback. Work runs on the io scheduler and
     * results arrive on the main thread.
     */
    @SuppressLint("MissingPermission")
    public Single<Location> getLastLocation() {
        // Falls back to a placeholder location whose provider is "null".
        return new e_2<>(Observable.concat(getLastFusedLocation(), getLastDatabaseLocation(), getLastManagerLocation()),
                new Location("null"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * isLastLocation is true only for the cached location fetched when updates start. Such a
     * location is stored and can rebuild geofences, but it never triggers the server fetch and
     * never becomes mLastKnownLocation. Null locations are ignored entirely.
     */
    private void handleLocationUpdate(Location location, boolean isLastLocation) {
        if (location != null) {
            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_SCAN,
                    "Geofence Wifi Location Updates onNext: Latitude: " +
                            location.getLatitude() + " Longitude: " +
                            location.getLongitude() + " Accuracy: " +
                            location.getAccuracy()
            );

            // Add Last Location to PulsateDataManager.
            this.mPulsateDataManager.insertLastLocation(location);

            // Location history is written only while one of these debug flags is set. The last
            // location above is written on every non-null update.
            if (PulsateDebugLogger.LOG_GEOFENCE_MANAGER
                    || PulsateDebugLogger.MULTI_LOGIN_MODE) {
                this.mPulsateDataManager.insertLocationHistory(location);
            }

            // The accuracy filter applies only after a reference exists, so the very first
            // accepted location is used whatever its accuracy.
            if (this.mLastKnownLocation != null) {
                if (location.getAccuracy() >= LOCATION_ACCURACY_THRESHOLD) {
                    // Returning here skips the server fetch and the rebuild, but the location has
                    // already been stored as the last location.
                    return;
                }
            }

            // shouldUseGetData is static state shared with PulsateSessionManager. Clearing it
            // before the request means that one live location consumes it and later updates do not
            // refetch until it is set again elsewhere.
            if (PulsateSessionManager.shouldUseGetData) {
                if (!isLastLocation) {
                    PulsateSessionManager.shouldUseGetData = false;
                    startGetDataRequest(location);
                }
            }

            // Find distance
            if (this.mLastKnownLocation == null
                    || this.mLastKnownLocation.distanceTo(location) > LOCATION_ACCURACY_THRESHOLD_IN_MILES) {
                // Rebuild when there is no reference or the device moved more than 1000 m. A
                // cached start-up location rebuilds but leaves the reference null, so the first
                // live update rebuilds once more and then becomes the reference.
                if (!isLastLocation)
                    this.mLastKnownLocation = location;

                prepareGeofenceList(location);
            }
        }
    }


    //  ------------------------------------------------------------
    //  -------------------- PRIVATE METHODS -----------------------
    //  ------------------------------------------------------------

    private SingleSource<List<PulsateGeofenceDBO>> resolveGeofenceList(PulsateUserDataDBO dbo) {
        // Used by logCurrentState's flatMap. When either flag is false it returns an error Single,
        // so the subscriber's onError branch logs the failure instead of listing geofences.
        boolean isLocationEnabled = dbo.isLocationEnabled;
        boolean isGeofenceEnabled = dbo.isGeofenceEnabled;

        if (isLocationEnabled && isGeofenceEnabled) {
            PulsateDebugLogger.logState(
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                    "getPulsateCurrentUserData() - Location enabled and Geofences enabled");

            return this.mPulsateDataManager.getGeofenceList();
        } else {
            String isLocationEnabledLog = Boolean.toString(isLocationEnabled);
            String isGeofenceEnabledLog = Boolean.toString(isGeofenceEnabled);

            PulsateDebugLogger.logState(
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                    "getPulsateCurrentUserData() - Location Enabled " + isLocationEnabledLog + " Geofences Enabled " + isGeofenceEnabledLog + " - ERROR");

            return Single.error(new Throwable("PulsateGeofenceManager start() failed - getPulsateCurrentUserData() - Location disabled or Geofences disabled"));
        }
    }

    /**
     * Consumer of the one-shot 60 s timer. The Long tick value is ignored and startLocationUpdates
     * is simply retried, which reschedules the timer again if the manager is still inactive.
     */
    @SuppressLint("MissingPermission")
    private void restartLocationUpdatesTask(Long aLong) throws Throwable {
        startLocationUpdates();
    }

    @SuppressLint("MissingPermission")
    private void requestLastLocation(Long aLong) throws Throwable {
        // Poll tick handler. When the permission result for ACCESS_FINE_LOCATION is not
        // PERMISSION_GRANTED, it does nothing. A fetched location is treated as live
        // (isLastLocation false), so it can set the reference and use the one-time fetch.
        if (c0.b_2.a(mApplication, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        mFusedLocationClient.getLastLocation()
                .addOnFailureListener(Throwable::printStackTrace)
                .addOnSuccessListener(location -> handleLocationUpdate(location, false));
    }

    /**
     * Reads all stored geofences, picks the nearest subset for this location and re-registers
     * them. Removal runs first and addition runs only from removal's success callback.
     */
    private void prepareGeofenceList(Location location) {
        if (location != null) {
            // Disposes any database read still pending from an earlier location, so only the
            // newest request can go on to register geofences.
            mGetAllGeofencesDisposable.clear();
            Single<List<PulsateGeofenceDBO>> pulsateGeofenceDBOSingle = mPulsateDataManager.getGeofenceList();

            // Subscribes and observes on io, so createGeofenceLists and its list locking run off
            // the main thread.
            pulsateGeofenceDBOSingle
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleObserver<List<PulsateGeofenceDBO>>() {
                        @Override
                        public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                            mGetAllGeofencesDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull List<PulsateGeofenceDBO> pulsateGeofenceDBOS) {
                            PulsateDebugLogger.showLog(
                                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                    "prepareGeofenceList START");
                            PulsateDebugLogger.showLog(
                                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                    "prepareGeofenceList - pulsateGeofenceDBOS: " + pulsateGeofenceDBOS.size());

                            // The selection runs before the permission check, so both public lists
                            // are refreshed even when registration is then skipped.
                            List<Geofence> geofences = createGeofenceLists(location, pulsateGeofenceDBOS);

                            // Without a granted result, no removal or addition is attempted and
                            // the previously registered geofences stay as they were.
                            if (c0.b_2.a(mApplication, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                                return;

                            // Makes sure geofences are first removed.
                            mGeofencingClient.removeGeofences(getGeofencePendingIntent())
                                    .addOnFailureListener(e -> PulsateDebugLogger.showLog(
                                            PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                            "removeGeofences - Error on removing geofences"))
                                    .addOnCanceledListener(() -> PulsateDebugLogger.showLog(
                                            PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                            "removeGeofences - Error on removing geofences"))
                                    .addOnSuccessListener(aVoid -> {
                                        // Geofences removed.
                                        PulsateDebugLogger.showLog(
                                                PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                                "removeGeofences - Successfully removed geofences");

                                        // After geofences have been removed then add them again.
                                        if (geofences != null && !geofences.isEmpty()) {
                                            // Runs only after removal succeeded. If removal fails
                                            // or is cancelled, the new set is never added. An
                                            // empty or null selection leaves nothing registered
                                            // after the removal.
                                            mGeofencingClient.addGeofences(getGeofencingRequest(geofences), getGeofencePendingIntent())
                                                    .addOnFailureListener(e -> PulsateDebugLogger.showLog(
                                                            PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                                            "addGeofences - Error on adding geofences"))
                                                    .addOnCanceledListener(() -> PulsateDebugLogger.showLog(
                                                            PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                                            "addGeofences - Error on adding geofences"))
                                                    .addOnSuccessListener(addedVoid -> {
                                                        // Geofences added.
                                                        PulsateDebugLogger.showLog(
                                                                PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                                                "addGeofences - Successfully added geofences");
                                                    });
                                        } else {
                                            // Nothing to add to the GeofencingClient.
                                            PulsateDebugLogger.showLog(
                                                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                                    " mGeofencingClient.addGeofences failed - geofences == null OR geofences.isEmpty()");
                                        }
                                    });
                            // Logged as soon as removal has been requested. The removal and
                            // addition callbacks fire later on the task's thread.
                            PulsateDebugLogger.showLog(
                                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                    "prepareGeofenceList END");
                        }

                        @Override
                        public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                            // A failed database read is only printed. Geofences are not rebuilt
                            // until another location passes the movement check.
                            e.printStackTrace();
                        }
                    });
        } else {
            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "prepareGeofenceList - location is null. Can't start geofencing.");
        }
    }

    @SuppressLint("MissingPermission")
    private void emitDatabaseLocation(ObservableEmitter<Location> emitter) throws Throwable {
        // The result is rebuilt as a Location with provider "Database" that carries only latitude
        // and longitude, so accuracy and time are unset. The disposable is not kept, so nothing
        // cancels this read.
        this.mPulsateDataManager.getLastLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PulsateLastLocationDBO>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        // DO NOTHING
                    }

                    @Override
                    public void onSuccess(PulsateLastLocationDBO pulsateLastLocationDBO) {
                        Location location = new Location("Database");
                        location.setLatitude(pulsateLastLocationDBO.latitude);
                        location.setLongitude(pulsateLastLocationDBO.longitude);

                        emitter.onNext(location);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        // A read error completes without a value instead of erroring, so concat in
                        // getLastLocation goes on to the manager location.
                        emitter.onComplete();
                    }
                });
    }

    /**
     * Emits the fused client's last location. Without permission or a cached location it completes
     * empty, while a failed or cancelled task signals an error.
     * tryOnError is used so a signal arriving after termination is dropped instead of thrown.
     */
    @SuppressLint("MissingPermission")
    private void emitFusedLocation(ObservableEmitter<Location> emitter) throws Throwable {
        if (this.mFusedLocationClient != null) {
            if (c0.b_2.a(mApplication, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Completing empty rather than erroring lets concat fall through to the database
                // source when permission is not granted.
                emitter.onComplete();
                return;
            }

            this.mFusedLocationClient.getLastLocation()
                    .addOnFailureListener(emitter::tryOnError)
                    .addOnCanceledListener(() -> emitter.tryOnError(new Throwable("mFusedLocationClient.getLastLocation() onCancel() callback!")))
                    .addOnSuccessListener(location -> {
                        if (location != null) {
                            emitter.onNext(location);
                        }
                        // A null location completes empty, so the next source is tried.
                        emitter.onComplete();
                    });
        } else {
            emitter.tryOnError(new Throwable("mFusedLocationClient is null"));
        }
    }

    /**
     * Runs synchronously at subscription time, so it reflects mLastKnownLocation as it is when
     * concat reaches this source.
     */
    private void emitManagerLocation(ObservableEmitter<Location> emitter) throws Throwable {
        if (this.mLastKnownLocation != null) {
            emitter.onNext(this.mLastKnownLocation);
        }

        emitter.onComplete();
    }

    /**
     * Get geofence list from Pulsate server.
     */
    private void startGetDataRequest(Location location) {
        // Sends the location to the server. Each response's geofences are stored and then
        // updateGeofences runs, which clears the reference and restarts location updates, so the
        // next location rebuilds from the new data. The request's disposable is in
        // mCompositeDisposable, so stop() cancels it.
        this.mPulsateDataManager.getData(location)
                .subscribe(new PulsateRequestObserver<PulsateGetDataResponse>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        super.onSubscribe(d);

                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull PulsateGetDataResponse getDataResponse) {
                        super.onNext(getDataResponse);

                        PulsateDebugLogger.showLog(
                                PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "startGetDataRequest - New Geofences and Polygons received");

                        // The insert's disposable is not tracked, so stop() does not cancel it.
                        // Insert errors are ignored and updateGeofences is then not called.
                        mPulsateDataManager.insertGeofences(getDataResponse.geofences)
                                .subscribe(new CompletableObserver() {
                                    @Override
                                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                                        // DO NOTHING
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Clears mLastKnownLocation and re-reads the user data, so
                                        // the freshly stored geofences are registered on the next
                                        // accepted location.
                                        updateGeofences();
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        // DO NOTHING
                                    }
                                });
                    }
                });
    }

    /**
     * When inactive, it only schedules a retry after 60 s, replacing any pending one, so at most
     * one retry timer exists. When active, it cancels that retry, restarts polling, handles the
     * cached last location once and registers a fresh fused callback.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        if (!this.mIsManagerActive) {
            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "Start Geofence Wifi Location Updates Failed - Manager is not active");

            if (this.mLocationCheckInterval != null) {
                this.mLocationCheckInterval.dispose();
            }

            // Fires once after 60 s and is delivered on the main thread. Its handler calls back
            // into this method, giving a 60 s retry loop that lasts until the manager is active.
            this.mLocationCheckInterval = Observable.timer(60, TimeUnit.SECONDS, Schedulers.computation())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::restartLocationUpdatesTask);

            return;
        } else {
            if (this.mLocationCheckInterval != null) {
                this.mLocationCheckInterval.dispose();
            }

            if (this.mPermissionCheckInterval != null) {
                this.mPermissionCheckInterval.dispose();
            }

            // interval(1, 15, MINUTES) ticks at 1, 16, 31 minutes and so on after subscription.
            // Each tick delivers on the main thread to requestLastLocation. The previous poll is
            // disposed first, so repeated calls never stack pollers.
            this.mPermissionCheckInterval = Observable.interval(1, LOCATION_UPDATE_INTERVAL,
                            TimeUnit.MINUTES, Schedulers.computation())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::requestLastLocation);

            // The cached location from the three-source chain is handled with isLastLocation true.
            // It may rebuild geofences but never sets the reference or triggers the fetch.
            this.getLastLocation()
                    .subscribe(new SingleObserver<Location>() {
                        @Override
                        public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                            // Do nothing.
                        }

                        @Override
                        public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull Location location) {

                            // A provider of "null" marks the fallback value, meaning none of the
                            // three sources produced a location. Nothing is stored in that case.
                            if (!location.getProvider().equals("null")) {
                                PulsateDebugLogger.logState(
                                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                        "getLastLocation() -  Latitude: " +
                                                location.getLatitude() + " Longitude: " +
                                                location.getLongitude() + " Accuracy: " +
                                                location.getAccuracy()
                                );

                                // Add Last Location to PulsateDataManager.
                                handleLocationUpdate(location, true);
                            } else {
                                PulsateDebugLogger.logState(
                                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                        "getLastLocation() - location returned is null - ERROR");
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                            PulsateDebugLogger.logState(
                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                    "getLastLocation() - Failed - ERROR");
                            PulsateDebugLogger.logState(
                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                    "getLastLocation() - Failed - Exception - " + e.getMessage());
                        }
                    });


            // Balanced power priority with a 900000 ms interval and a 60000 ms fastest interval,
            // so updates may arrive as often as once a minute when other apps request location.
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setInterval(TimeUnit.MINUTES.toMillis(LOCATION_UPDATE_INTERVAL))
                    .setFastestInterval(TimeUnit.MINUTES.toMillis(MIN_LOCATION_UPDATE_INTERVAL));

            // Any earlier callback is removed first, so repeated calls keep a single one.
            if (mLocationCallback != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
            // Only the newest location of each batch is passed on, as a live update.
            mLocationCallback = new LocationCallback() {
                        @Override
                        public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
                            super.onLocationAvailability(locationAvailability);
                        }

                        @Override
                        public void onLocationResult(@NonNull LocationResult locationResult) {
                            super.onLocationResult(locationResult);

                            Location location = locationResult.getLastLocation();
                            handleLocationUpdate(location, false);
                        }
                    };
            // Callbacks are delivered on the main looper, the same thread the timers observe on,
            // so handleLocationUpdate runs there for both paths.
            mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.getMainLooper());
        }
    }

    //  ------------------------------------------------------------
    //  -------------------- PUBLIC METHODS ------------------------
    //  ------------------------------------------------------------

    public List<Geofence> createGeofenceLists(Location location, List<PulsateGeofenceDBO> pulsateGeofenceDBOS) {
        // Called from prepareGeofenceList on an io thread. Double.parseDouble throws
        // NumberFormatException for a malformed lat or lng, and such an entry is skipped.
        List<PulsateGeofence> tempGeofenceList = new ArrayList<>();

        // Each database row becomes a PulsateGeofence. Rows whose lat or lng fail to parse are
        // dropped, so the list may be shorter than the input, or empty.
        for (PulsateGeofenceDBO pulsateGeofenceDBO : pulsateGeofenceDBOS) {
            String fGuid = pulsateGeofenceDBO.guid;
            double fLat;
            double fLng;
            try {
                fLat = Double.parseDouble(pulsateGeofenceDBO.lat);
                fLng = Double.parseDouble(pulsateGeofenceDBO.lng);
            } catch (NumberFormatException e) {
                continue;
            }
            String fName = pulsateGeofenceDBO.name;
            // Radius and type are copied unchanged from the row. No range check happens here.
            int fRadius = pulsateGeofenceDBO.radius;
            String fType = pulsateGeofenceDBO.type;

            PulsateGeofence pulsateGeofence = new PulsateGeofence(
                    fGuid, fType, fName, fRadius, fLat, fLng, 0.0);

            tempGeofenceList.add(pulsateGeofence);
        }

        // Locks are taken in the order all-list then nearest-list. logCurrentState takes only the
        // nearest-list monitor, so the two never wait on each other in opposite order.
        synchronized (this.mAllPulsateGeofenceList) {
            // Replaced wholesale, so readers holding this monitor see either the old set or the
            // new set, never a mix.
            this.mAllPulsateGeofenceList.clear();
            this.mAllPulsateGeofenceList.addAll(tempGeofenceList);

            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "prepareGeofenceList - mAllPulsateGeofenceList: " + this.mAllPulsateGeofenceList.size());

            synchronized (this.mPulsateGeofenceList) {
                this.mPulsateGeofenceList.clear();
                // The subset is chosen from the freshly parsed list relative to the given
                // location. Only these entries are converted and registered below.
                this.mPulsateGeofenceList.addAll(PulsateGeofence.getNearestPulsateGeofenceList(location, tempGeofenceList));

                PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "prepareGeofenceList - mPulsateGeofenceList: " + this.mPulsateGeofenceList.size());

                // A new list is returned, so the caller's use of it never touches the monitored
                // field.
                List<Geofence> result = new ArrayList<>();
                for (PulsateGeofence pulsateGeofence : this.mPulsateGeofenceList) {
                    Geofence geofence = pulsateGeofence.toGeofence();
                    result.add(geofence);
                }

                return result;
            }
        }
    }

    /**
     * The listener receives the raw event first. Then every triggered geofence is handled and sent
     * with the event's transition type.
     */
    public void handleGeofencingEvent(GeofencingEvent geofencingEvent) {

        if (mGeofenceListener != null) {
            mGeofenceListener.onTrigger(geofencingEvent);
        }

        int transitionType = geofencingEvent.getGeofenceTransition();
        List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();


        for (Geofence geofence : triggeredGeofences) {
            String geofenceRequestId = geofence.getRequestId();

            // The same triggering location is used for every geofence in the event, and
            // handleLocationUpdate runs once per geofence. An event with three geofences therefore
            // stores that location three times.
            Location eventLocation = geofencingEvent.getTriggeringLocation();

            handleLocationUpdate(eventLocation, false);

            // A null triggering location is sent as latitude 0.0 and longitude 0.0 with an empty
            // provider.
            if (eventLocation == null) {
                eventLocation = new Location("");

                eventLocation.setLatitude(0.0);
                eventLocation.setLongitude(0.0);
            }

            // Read per geofence, so geofences from one event may carry slightly different times.
            long time = System.currentTimeMillis();

            // The request id must contain at least one dot, otherwise reading result[1] throws.
            // For "A.B" the parts are "A" and "B". For "A.B.C" they are "A" and "B.C".
            String[] result = geofenceRequestId.split("\\.", 2);

            // The second argument is an empty string. The two halves of the request id and the
            // transition type identify what is sent, with method DIRECT.
            PulsateSendGeofence sendGeofence = new PulsateSendGeofence(
                    mApplication,
                    "",
                    result[0],
                    result[1],
                    transitionType,
                    time,
                    eventLocation.getLatitude(),
                    eventLocation.getLongitude(),
                    PulsateConstants.SendGeofenceMethod.DIRECT
            );

            sendGeofence.tryAgain();
        }
    }

    /**
     * Delegates directly to the data manager with the given guid and event code. No state in this
     * class changes.
     */
    public void insertActiveGeofence(String communicationManagerGuid, int event) {
        this.mPulsateDataManager.insertActiveGeofence(communicationManagerGuid, event);
    }

    /**
     * Dumps the manager's state to the state log. Some lines come from asynchronous tasks, so
     * their order in the log can differ from the order of the calls here.
     */
    public void logCurrentState() {
        // Every exit path resets this flag: the permission return, the query's success, its error,
        // and its disposal through doOnDispose.
        if (this.mIsLoggingState)
            return;

        this.mIsLoggingState = true;

        PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                "\n\n\n\n\n\n---------------------------------------------------------------------------------\n");

        if (this.mIsManagerActive) {
            PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                    "Manager is active TRUE");
        } else {
            PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                    "Manager is active FALSE");
        }

        // Without a granted result, only the active flag has been logged. None of the asynchronous
        // queries below run.
        if (c0.b_2.a(mApplication, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                    "Location Permission Granted FALSE");
            this.mIsLoggingState = false;
            return;
        }

        // The combined last location is only logged here. It is not passed to handleLocationUpdate
        // and does not change any state.
        this.getLastLocation()
                .subscribe(new SingleObserver<Location>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        // Do nothing.
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull Location location) {

                        if (!location.getProvider().equals("null")) {
                            PulsateDebugLogger.logState(
                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                    "getLastLocation() -  Latitude: " +
                                            location.getLatitude() + " Longitude: " +
                                            location.getLongitude() + " Accuracy: " +
                                            location.getAccuracy()
                            );
                        } else {
                            PulsateDebugLogger.logState(
                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                    "getLastLocation() - location returned is null - ERROR");
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        PulsateDebugLogger.logState(
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                "getLastLocation() - Failed - ERROR");
                        PulsateDebugLogger.logState(
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                "getLastLocation() - Failed - Exception - " + e.getMessage());
                    }
                });

        // Log Location Availability
        mFusedLocationClient.getLocationAvailability()
                .addOnFailureListener(e -> {
                    PulsateDebugLogger.logState(
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                            "logCurrentState() - getLocationAvailability() - Failed - ERROR");
                    PulsateDebugLogger.logState(
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                            "logCurrentState() - getLocationAvailability() - Failed - Exception - " + e.getMessage());
                })
                .addOnCanceledListener(() -> {
                    PulsateDebugLogger.showLog(
                            PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                            "logCurrentState() - getLocationAvailability() - Canceled - ERROR");
                })
                .addOnSuccessListener(locationAvailability -> {
                    // A null availability on success is logged as an error, separately from task
                    // failure.
                    if (locationAvailability != null) {
                        PulsateDebugLogger.logState(
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                "logCurrentState() - getLocationAvailability() - " + locationAvailability.toString());
                    } else {
                        PulsateDebugLogger.logState(
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                "logCurrentState() - getLocationAvailability() - locationAvailability returned is null - ERROR");
                    }
                });

        // Log Fused Location Availability
        mFusedLocationClient.getLastLocation()
                .addOnFailureListener(e -> {
                    PulsateDebugLogger.logState(
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                            "logCurrentState() - mFusedLocationClient.getLastLocation() - Failed - ERROR");
                    PulsateDebugLogger.logState(
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                            "logCurrentState() - mFusedLocationClient.getLastLocation() - Failed - Exception - " + e.getMessage());
                })
                .addOnCanceledListener(() -> {
                    PulsateDebugLogger.logState(
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                            "logCurrentState() - mFusedLocationClient.getLastLocation() - Canceled - ERROR");
                })
                .addOnSuccessListener(location -> {
                    // The fused client's cached location is logged directly, independent of the
                    // concat chain above, so the two lines can disagree.
                    if (location != null) {
                        PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                "logCurrentState() - mFusedLocationClient.getLastLocation() -  Latitude: " +
                                        location.getLatitude() + " Longitude: " +
                                        location.getLongitude() + " Accuracy: " +
                                        location.getAccuracy()
                        );
                    } else {
                        PulsateDebugLogger.logState(
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                "logCurrentState() - mFusedLocationClient.getLastLocation() - location returned is null - ERROR");
                    }
                });

        // Log mLastKnownLocation
        if (this.mLastKnownLocation != null) {
            // Logs the reference used for the 1000 m movement check. It is null until a live
            // update arrives after updateGeofences.
            PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                    "mLastKnownLocation -  Latitude: " +
                            this.mLastKnownLocation.getLatitude() + " Longitude: " +
                            this.mLastKnownLocation.getLongitude() + " Accuracy: " +
                            this.mLastKnownLocation.getAccuracy()
            );
        } else {
            PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                    "mLastKnownLocation - location returned is null - ERROR");
        }

        PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                "mAllPulsateGeofenceList.size() - All Geofences found - " + this.mAllPulsateGeofenceList.size());
        PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                "mPulsateGeofenceList.size() - Currently tracked Geofences - " + this.mPulsateGeofenceList.size());

        // Iterates while holding the list's monitor.
        synchronized (this.mPulsateGeofenceList) {
            // Iterating while holding the monitor keeps createGeofenceLists from clearing the list
            // halfway through the loop.
            for (PulsateGeofence pulsateGeofence : this.mPulsateGeofenceList) {
                PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                        "mPulsateGeofenceList - PulsateGeofence.toString() - " + pulsateGeofence.toString());
            }
        }

        // flatMap turns disabled location or geofencing into an error, so onError logs it.
        // doOnDispose clears the flag if stop() clears mCompositeDisposable before the query
        // finishes, so logging is not blocked for good.
        this.mPulsateDataManager.getPulsateCurrentUserData()
                .flatMap(this::resolveGeofenceList)
                .doOnDispose(() -> mIsLoggingState = false)
                .subscribe(new SingleObserver<List<PulsateGeofenceDBO>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull List<PulsateGeofenceDBO> pulsateGeofenceDBOS) {
                        // An empty list still reaches the loop below, which then logs nothing
                        // further before the closing separator.
                        if (pulsateGeofenceDBOS.isEmpty()) {
                            PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                    "getGeofenceList() - No geofences found in Database - ERROR");
                        } else {
                            PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                    "getGeofenceList() - Found " + pulsateGeofenceDBOS.size() + " geofences in Database.");
                        }

                        for (PulsateGeofenceDBO pulsateGeofenceDBO : pulsateGeofenceDBOS) {
                            PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                    "getGeofenceList() - " + pulsateGeofenceDBO.toString());
                        }

                        PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                "\n---------------------------------------------------------------------------------\n");

                        mIsLoggingState = false;
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                "getGeofenceList() - No geofences found in Database - ERROR");

                        PulsateDebugLogger.logState(PulsateLogTag.PULSATE_GEOFENCE_MANAGER_STATE,
                                "\n---------------------------------------------------------------------------------\n");

                        mIsLoggingState = false;
                    }
                });
    }

    /**
     * Replaces any earlier listener. Passing null stops callbacks while sending continues.
     */
    public void setGeofenceListener(IPulsateGeofenceListener geofenceListener) {
        this.mGeofenceListener = geofenceListener;
    }


    /**
     * A second call while already active returns early. The flag is set before updateGeofences, so
     * startLocationUpdates sees the manager as active and registers updates at once instead of
     * scheduling a retry.
     */
    public void start() {
        if (this.mIsManagerActive) {
            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "PulsateGeofenceManager start() - PulsateGeofenceManager is already active, return.");

            return;
        }

        PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "Start PulsateGeofenceManager.");

        this.mIsManagerActive = true;

        // Update geofences.
        updateGeofences();
    }

    /**
     * mCompositeDisposable is cleared on every call, even when inactive. Geofence removal, timer
     * disposal and callback removal happen only when the manager was active.
     */
    public void stop() {
        PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "Stop Gps Manager.");

        this.mCompositeDisposable.clear();
        if (this.mIsManagerActive) {
            this.mIsManagerActive = false;

            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "stopGeofencing");

            // Removal is asynchronous and its outcome is only logged. The manager is already
            // marked inactive before it completes.
            mGeofencingClient.removeGeofences(getGeofencePendingIntent())
                    .addOnFailureListener(e -> PulsateDebugLogger.showLog(
                            PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                            "removeGeofences - Error on removing geofences"))
                    .addOnCanceledListener(() -> PulsateDebugLogger.showLog(
                            PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                            "removeGeofences - Error on removing geofences"))
                    .addOnSuccessListener(aVoid -> PulsateDebugLogger.showLog(
                            PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                            "removeGeofences - Successfully removed geofences"));

            this.mCompositeDisposable.clear();
            // Cancels any pending database read in prepareGeofenceList, so no re-registration can
            // start after stop.
            this.mGetAllGeofencesDisposable.clear();

            if (this.mLocationCheckInterval != null) {
                this.mLocationCheckInterval.dispose();
            }

            if (this.mPermissionCheckInterval != null) {
                this.mPermissionCheckInterval.dispose();
            }

            // Set to null so the next startLocationUpdates does not try to remove a callback that
            // is already gone.
            if (this.mLocationCallback != null) {
                mFusedLocationClient.removeLocationUpdates(this.mLocationCallback);
                this.mLocationCallback = null;
            }
        }
    }

    /**
     * Resets the reference and reads the user data. Both flags true leads to startLocationUpdates,
     * which registers updates if active or starts the 60 s retry loop if not. Either flag false
     * leads to stop(). Called by start() and after new server geofences are stored.
     */
    public void updateGeofences() {
        this.mLastKnownLocation = null;

        this.mPulsateDataManager.getPulsateCurrentUserData()
                .subscribe(new SingleObserver<PulsateUserDataDBO>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull PulsateUserDataDBO pulsateUserDataDBO) {
                        boolean isLocationEnabled = pulsateUserDataDBO.isLocationEnabled;
                        boolean isGeofenceEnabled = pulsateUserDataDBO.isGeofenceEnabled;

                        if (isLocationEnabled && isGeofenceEnabled) {
                            startLocationUpdates();
                        } else {
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                    "PulsateGeofenceManager updateGeofences() - PulsateUserDataDBO - Location disabled or Geofencing disabled");

                            // stop() clears mCompositeDisposable, which includes this
                            // subscription. It has already delivered its value, so nothing is
                            // lost.
                            stop();
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        // A failed user-data read is only printed. No updates start and no retry
                        // is scheduled from here.
                        e.printStackTrace();
                    }
                });
    }
}
