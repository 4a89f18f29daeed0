/*
 * Drives beacon region monitoring through the AltBeacon library and turns region enter and exit
 * callbacks into beacon events sent with PulsateSendBeacon. start() registers this object as the
 * monitor notifier, monitors a catch-all region and then calls onNewBeaconsReceived, which reads
 * the current user and, when location and geofencing are on, loads the stored beacon list. Of that
 * list, only beacons not already covered by a monitored region get their own region. stop() clears
 * the active flag, the known-beacon list, the regions and the notifiers. State shared across calls
 * is the active flag, the logging flag, the known-beacon list and the disposables of pending
 * reads; logCurrentState dumps this state and the stored beacons to the state log.
 */
package com.obvora.internal.location.beacon;

import static com.obvora.internal.debug.PulsateDebugLogger.LOG_BEACON_MANAGER;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_BEACON_MANAGER;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_BEACON_MANAGER_STATE;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_BEACON_MONITOR;

import android.app.Application;

import rxcore.Single;
import rxcore.SingleObserver;
import rxcore.SingleSource;

import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.model.location.PulsateBeacon;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.jobs.beacon.PulsateSendBeacon;

import rxdisposables.CompositeDisposable;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rxschedulers.Schedulers;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * This class is responsible for managing beacons using the Altbeacon Library.
 */
public class PulsateBeaconManager implements MonitorNotifier {

    /**
     * Event names passed to PulsateSendBeacon: this one by sendBeaconEnterEvent, the next by
     * sendBeaconExitEvent.
     */
    private final String BEACON_ENTER_EVENT = "enter";
    private final String BEACON_EXIT_EVENT = "exit";

    private final Application mApplication;
    private final PulsateDataManager mPulsateDataManager;
    /**
     * Per-application AltBeacon instance from getInstanceForApplication. It is public, so code
     * outside this class can reach the same parsers, regions and notifiers this class configures.
     */
    public final BeaconManager mAltBeaconManager;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Set by start() before any monitoring begins and cleared by stop() or by a failed start.
     * fetchBeaconsIfGeofenceEnabled reads it to choose between loading beacons and calling
     * start().
     */
    private boolean mIsManagerActive = false;
    /**
     * True while a logCurrentState dump is waiting for its database read, so overlapping dumps do
     * not interleave in the state log.
     */
    private boolean mIsLoggingState = false;

    /**
     * Beacons this manager has put under monitoring. updateMonitoringBeacons appends to it and
     * stop() empties it.
     */
    public List<PulsateBeacon> mAllPulsateBeacons = new ArrayList<>();
    /**
     * In milliseconds: exit period 20 s = 20000, foreground scan 10 s = 10000, gap between
     * foreground scans 15 s = 15000. One foreground cycle is therefore 25 s, of which 10 s is
     * spent scanning.
     */
    private final long EXIT_PERIOD = TimeUnit.SECONDS.toMillis(20);
    private final long FOREGROUND_BEACON_SCAN_PERIOD = TimeUnit.SECONDS.toMillis(10);
    private final long FOREGROUND_BETWEEN_SCAN_PERIOD = TimeUnit.SECONDS.toMillis(15);

    /**
     * Sets up the parser and scan timing only. Nothing is monitored until start() is called.
     */
    public PulsateBeaconManager(Application application, PulsateDataManager pulsateDataManager) {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "constructor()");
        this.mApplication = application;
        this.mPulsateDataManager = pulsateDataManager;
        this.mAltBeaconManager = BeaconManager.getInstanceForApplication(application);
        // The parser defines three identifier fields per beacon. Regions and beacons later carry
        // these as getId1, getId2 and getId3, which this class matches against the stored uuid,
        // major and minor.
        this.mAltBeaconManager
                .getBeaconParsers()
                //Add iBeacon Parser
                .add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

        // Must run after the AltBeacon instance is assigned, because setScanPeriods writes the
        // foreground periods onto mAltBeaconManager.
        setScanPeriods(EXIT_PERIOD, FOREGROUND_BEACON_SCAN_PERIOD, FOREGROUND_BETWEEN_SCAN_PERIOD);
    }

    /**
     * Starts monitoring beacons, unless the manager is already active.
     */
    public void start() {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "start()");
        try {
            // A second start() while active returns here, so the notifier and catch-all region are
            // not registered twice.
            if (mIsManagerActive) {
                PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "start() - trying to start but is already active.");
                return;
            }
            // the manager is now active
            mIsManagerActive = true;
            startMonitoringAllBeacons();
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "start() - success");
        } catch (IllegalArgumentException | IllegalStateException e) {
            // The flag is reset so a later start() can try again. startMonitoringAllBeacons also
            // resets it when its own registration fails.
            mIsManagerActive = false;
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "start() Exception " + e.getMessage());
        }
    }

    /**
     * Stops monitoring all beacons.
     */
    public void stop() {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stop()");
        try {
            // Clearing the flag first means any read that still completes will see an inactive
            // manager.
            mIsManagerActive = false;
            // Pending reads from onNewBeaconsReceived and logCurrentState are held in this
            // composite. The logging flag is reset on the next line so a later logCurrentState can
            // run even if its callback never arrived.
            mCompositeDisposable.g();
            mIsLoggingState = false;
            mAllPulsateBeacons.clear();
            // Also removes every monitor notifier, so regions being stopped produce no further
            // enter or exit events here.
            stopMonitoringAllBeacons();
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stop() Exception " + e.getMessage());
        }
    }

    /**
     * Reads the current user data and, if location and geofencing are enabled,
     * starts monitoring the beacons from the Database that are not monitored yet.
     */
    public void onNewBeaconsReceived() {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "onNewBeaconsReceived()");
        // Chains the current-user read into fetchBeaconsIfGeofenceEnabled, which either returns
        // the beacon list or ends with an error after calling start() or stop(). Only a successful
        // list reaches updateMonitoringBeacons.
        new SingleFlatMap<PulsateUserDataDBO, List<PulsateBeaconDBO>>(
                mPulsateDataManager.getPulsateCurrentUserData(),
                user -> fetchBeaconsIfGeofenceEnabled(user))
                .subscribe(new SingleObserver<List<PulsateBeaconDBO>>() {
                       @Override
                       public void onSuccess(List<PulsateBeaconDBO> pulsateBeaconDBOs) {
                           updateMonitoringBeacons(pulsateBeaconDBOs);
                       }

                       @Override
                       public void onError(Throwable e) {
                           // The deliberate error Singles from fetchBeaconsIfGeofenceEnabled also
                           // land here. They are only printed, since start() or stop() has already
                           // been invoked by then.
                           e.printStackTrace();
                       }

                       @Override
                       public void onSubscribe(Disposable disposable) {
                           // The subscription is kept so that stop() can act on it through the
                           // composite.
                           mCompositeDisposable.d(disposable);
                       }
                   }
                );
    }

    /**
     * Logs the current state of the beacon manager, unless it is already being logged.
     *
     * This function logs:
     *  [1.] status of the beacon manager.
     *  [2.] status of available beacon parsers.
     *  [3.] status of available monitor notifiers.
     *  [4.] status of available ranged regions.
     *  [5.] status of available range notifiers.
     *  [6.] status of current monitored regions.
     *  [7.] status of the beacon database.
     */
    public void logCurrentState() {
        // Guards against overlapping dumps. The flag is cleared in the onSuccess or onError
        // callbacks below, or by stop() when it disposes the pending read, so further calls
        // return here until then.
        if (mIsLoggingState) return;
        mIsLoggingState = true;
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "\n\n\n\n\n\n---------------------------------------------------------------------------------\n");
        // Header section: the active flag, followed by AltBeacon availability, background mode and
        // the four scan periods as the library reports them.
        if (mIsManagerActive) {
            PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "Manager is active TRUE");
        } else {
            PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "Manager is active FALSE");
        }
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "checkAvailability() - " + mAltBeaconManager.checkAvailability());
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getBackgroundMode() - " + mAltBeaconManager.getBackgroundMode());
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getForegroundScanPeriod() - " + mAltBeaconManager.getForegroundScanPeriod());
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getForegroundBetweenScanPeriod() - " + mAltBeaconManager.getForegroundBetweenScanPeriod());
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getBackgroundScanPeriod() - " + mAltBeaconManager.getBackgroundScanPeriod());
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getBackgroundBetweenScanPeriod() - " + mAltBeaconManager.getBackgroundBetweenScanPeriod());
        // Lists every registered parser layout, which includes the one added in the constructor.
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "\ngetBeaconParsers().size() - " + mAltBeaconManager.getBeaconParsers().size());
        for (BeaconParser beaconParser: mAltBeaconManager.getBeaconParsers()) {
            PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getBeaconParsers() - BeaconParser.getLayout() - " + beaconParser.getLayout());
        }
        // While started, this count includes this manager, registered by
        // startMonitoringAllBeacons.
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "\ngetMonitoringNotifiers().size() - " + mAltBeaconManager.getMonitoringNotifiers().size());
        for (MonitorNotifier notifier: mAltBeaconManager.getMonitoringNotifiers()) {
            PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getMonitoringNotifiers() - MonitorNotifier.getClass() - " + notifier.getClass());
        }
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "\ngetRangedRegions().size() - " + mAltBeaconManager.getRangedRegions().size());
        for (Region region: mAltBeaconManager.getRangedRegions()) {
            PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getRangedRegions() - Region.toString() - " + region.toString());
        }
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "\ngetRangingNotifiers().size() - " + mAltBeaconManager.getRangingNotifiers().size());
        for (RangeNotifier notifier: mAltBeaconManager.getRangingNotifiers()) {
            PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getRangingNotifiers() - RangeNotifier.toString() - " + notifier.toString());
        }
        // Besides logging each monitored region, asks AltBeacon to report its state again. The
        // answers arrive in didDetermineStateForRegion, which writes them to the same state tag
        // after this dump.
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "\ngetMonitoredRegions().size() - " + mAltBeaconManager.getMonitoredRegions().size());
        for (Region region: mAltBeaconManager.getMonitoredRegions()) {
            PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getMonitoredRegions() - Region.toString() - " + region.toString());
            mAltBeaconManager.requestStateForRegion(region);
        }

        // Unlike onNewBeaconsReceived, this read requires the beacon flag rather than the geofence
        // flag, and it never starts or stops monitoring.
        new SingleFlatMap<PulsateUserDataDBO, List<PulsateBeaconDBO>>(
                mPulsateDataManager.getPulsateCurrentUserData(),
                user -> getBeaconListWhenLocationEnabled(user))
                .subscribe(new SingleObserver<List<PulsateBeaconDBO>>() {
                    @Override
                    public void onSuccess(List<PulsateBeaconDBO> pulsateBeaconDBOs) {
                        // An empty list is flagged as an error in the log, since monitoring would
                        // then cover only the catch-all region.
                        if (pulsateBeaconDBOs.isEmpty()) {
                            PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getBeaconList() - No beacons found in Database - ERROR");
                        } else {
                            PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getBeaconList() - Found " + pulsateBeaconDBOs.size() + " beacons in Database.");
                        }
                        for (PulsateBeaconDBO pulsateBeaconDBO: pulsateBeaconDBOs) {
                            PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getBeaconList() - " + pulsateBeaconDBO.toString());
                        }
                        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "\n---------------------------------------------------------------------------------\n");
                        // Only here, in onError, or in stop() is the guard lowered. The dump is
                        // complete once the closing rule line has been written.
                        mIsLoggingState = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "\n---------------------------------------------------------------------------------\n");
                        // A failed read, including the disabled-flag error from
                        // getBeaconListWhenLocationEnabled, still closes the dump and lowers the
                        // guard.
                        mIsLoggingState = false;
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.d(disposable);
                    }
                });
    }

    /**
     * Returns the stored beacon list only when both the location and beacon flags of the user are
     * true. Otherwise it logs both flags and returns an error Single, which sends logCurrentState
     * to its onError branch.
     */
    private SingleSource getBeaconListWhenLocationEnabled(PulsateUserDataDBO user) {
        // get isLocationEnabled from PulsateUserDataDBO
        boolean isLocationEnabled = user.isLocationEnabled;
        // get isBeaconEnabled from PulsateUserDataDBO
        boolean isBeaconEnabled = user.isBeaconEnabled;

        if (isLocationEnabled && isBeaconEnabled) {
            PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getPulsateCurrentUserData() - Location enabled and Beacons enabled");
            return mPulsateDataManager.getBeaconList();
        } else {
            String isLocationEnabledStr = Boolean.toString(isLocationEnabled);
            String isBeaconEnabledStr = Boolean.toString(isBeaconEnabled);
            PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "getPulsateCurrentUserData() - Location Enabled " + isLocationEnabledStr + " Beacons Enabled " + isBeaconEnabledStr+ " - ERROR");

            return Single.error(new Throwable("PulsateBeaconManager start() failed - getPulsateCurrentUserData() - Location disabled or Beacons disabled"));
        }
    }

    /**
     * Decides the outcome of onNewBeaconsReceived from the location and geofence flags and the
     * active flag. With both flags on and the manager active, the beacon list is returned. With
     * both flags on and the manager inactive, start() is called and an error is returned; start()
     * then reruns onNewBeaconsReceived with the manager active. If either flag is off, stop()
     * tears monitoring down and an error is returned.
     */
    private SingleSource fetchBeaconsIfGeofenceEnabled(PulsateUserDataDBO user) {
        // get isLocationEnabled from PulsateUserDataDBO
        boolean isLocationEnabled = user.isLocationEnabled;
        // get isGeofenceEnabled from PulsateUserDataDBO
        boolean isGpsEnabled = user.isGeofenceEnabled;

        if (isLocationEnabled && isGpsEnabled) {
            if (mIsManagerActive) {
                return mPulsateDataManager.getBeaconList()
                        .h(Schedulers.c)
                        .f(Schedulers.c);
            } else {
                start();
                return Single.error(new Throwable("onNewBeaconsReceived() - !mAltBeaconManager.isBound(PulsateBeaconManager.this)"));
            }
        } else {
            stop();
            return Single.error(new Throwable("onNewBeaconsReceived() - !isLocationEnabled || !gpsManagerEnabled"));
        }
    }


    private void restartBeaconMonitoring(List<PulsateBeaconDBO> pulsateBeaconDBOs) {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "startMonitoringBeacons");
        try {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "startMonitoringBeacons - pulsateBeaconDBOs: " + pulsateBeaconDBOs.size());
            ArrayList<PulsateBeacon> tempPulsateBeacons = new ArrayList<>();
            // Convert each BeaconDBO into a Beacon
            for (PulsateBeaconDBO beaconDBO: pulsateBeaconDBOs) {
                tempPulsateBeacons.add(new PulsateBeacon(beaconDBO.uuid, beaconDBO.major, beaconDBO.minor));
            }
            if (tempPulsateBeacons.isEmpty()) {
                return;
            }
            mAllPulsateBeacons.clear();
            mAllPulsateBeacons.addAll(tempPulsateBeacons);
            stopMonitoringAllBeacons();
            startMonitoringBeaconList(tempPulsateBeacons);
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "startMonitoringBeacons - getMonitoredRegions: " + mAltBeaconManager.getMonitoredRegions().size());
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "startMonitoringBeacons - getMonitoringNotifiers: " + mAltBeaconManager.getMonitoringNotifiers().size());
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "startMonitoringBeacons() Exception " + e.getMessage());
        }
    }

      /**
     * This function is called when the mAltBeaconManager.startMonitoring function detects
     * that its either near a registered beacon or the system user enters within range of
     * a registered beacon. This will cause a "enter" event call to the Pulsate server.
     */
    private void sendBeaconEnterEvent(Beacon beacon) {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "sendBeaconEnterEvent - " + beacon.getId1() + " " + beacon.getId2() + " " + beacon.getId3());
        try {
            new PulsateSendBeacon(
                    this.mApplication,
                    "",
                    beacon.getId1().toString(),
                    beacon.getId2().toString(),
                    beacon.getId3().toString(),
                    this.BEACON_ENTER_EVENT,
                    System.currentTimeMillis(),
                    PulsateConstants.SendBeaconMethod.DIRECT).tryAgain();
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "sendBeaconEnterEvent - Exception " + e.getMessage());
        }
    }

    /**
     * This function is called when the mAltBeaconManager.startMonitoring function detects
     * that its exited near a registered beacon or the system user exits within range of
     * a registered beacon. This will cause a "exit" event call to the Pulsate server.
     */
    private void sendBeaconExitEvent(Beacon beacon) {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "sendBeaconExitEvent - " + beacon.getId1() + " " + beacon.getId2() + " " + beacon.getId3());
        try {
            new PulsateSendBeacon(
                    this.mApplication,
                    "",
                    beacon.getId1().toString(),
                    beacon.getId2().toString(),
                    beacon.getId3().toString(),
                    this.BEACON_EXIT_EVENT,
                    System.currentTimeMillis(),
                    PulsateConstants.SendBeaconMethod.DIRECT).tryAgain();
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "sendBeaconExitEvent - Exception " + e.getMessage());
        }
    }

    /**
     * Sets the scan periods for when a beacon is taken to "Exit" and the foreground scan periods.
     * @param regionExitPeriod - time for when a beacon is taken to be out of range after its first seen.
     * @param foregroundScanPeriod - scan period in milliseconds for when on the application in foreground.
     * @param foregroundBetweenScanPeriod - delay between foreground scans.
     */
    private void setScanPeriods(long regionExitPeriod,
                                long foregroundScanPeriod,
                                long foregroundBetweenScanPeriod) {
        BeaconManager.setRegionExitPeriod(regionExitPeriod);
        mAltBeaconManager.setForegroundScanPeriod(foregroundScanPeriod);
        mAltBeaconManager.setForegroundBetweenScanPeriod(foregroundBetweenScanPeriod);
    }

    /**
     * Registers this class as the notifier and monitors a region whose three identifiers are all
     * null, then loads beacons. Failures in the beacon load are caught separately, so they do not
     * clear the active flag; only a failure in the registration step does.
     */
    private void startMonitoringAllBeacons() {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "startMonitoringAllBeacons()");
        try {
            mAltBeaconManager.addMonitorNotifier(this);
            // didEnterRegion and didExitRegion ignore this region because its identifiers are
            // null, so it never produces server events.
            Region region = new Region("all-beacons-region", null, null, null);
            mAltBeaconManager.startMonitoring(region);
            try {
                onNewBeaconsReceived();
            } catch (IllegalArgumentException | IllegalStateException e) {
                PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "startMonitoringAllBeacons() Exception " + e.getMessage());
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "startMonitoringAllBeacons() Exception " + e.getMessage());
            mIsManagerActive = false;
        }
    }

    /**
     * Each region is named by the beacon's toString() and bound to its parsed uuid, major and
     * minor. NullPointerException is caught as well, so one beacon with missing fields is logged
     * and skipped while the calling loop goes on.
     */
    private void startMonitoringBeacon(PulsateBeacon pulsateBeacon) {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "startMonitoringBeacon() " + pulsateBeacon.toString());
        try {
            Region region = new Region(pulsateBeacon.toString(),
                    Identifier.parse(pulsateBeacon.uuid),
                    Identifier.parse(pulsateBeacon.major),
                    Identifier.parse(pulsateBeacon.minor));
            mAltBeaconManager.startMonitoring(region);
        } catch (IllegalArgumentException | IllegalStateException | NullPointerException e) {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "startMonitoringBeacon() - Exception " + e.getMessage());
        }
    }

    private void startMonitoringBeaconList(List<PulsateBeacon> pulsateBeacons) {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "startMonitoringBeaconList()");
        try {
            mAltBeaconManager.addMonitorNotifier(this);
            Region region = new Region("all-beacons-region", null, null, null);
            mAltBeaconManager.startMonitoring(region);
            for (PulsateBeacon pulsateBeacon : pulsateBeacons) {
                startMonitoringBeacon(pulsateBeacon);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "startMonitoringBeaconList() - Exception " + e.getMessage());
        }
    }


    /**
     * Adds regions without registering a notifier, so callbacks rely on the notifier registered by
     * startMonitoringAllBeacons.
     */
    private void startMonitoringNewBeaconList(List<PulsateBeacon> pulsateBeacons) {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "startMonitoringNewBeaconList()");
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "startMonitoringNewBeaconList() - newBeacons: " + pulsateBeacons.size());
        try {
            for (PulsateBeacon pulsateBeacon : pulsateBeacons) {
                startMonitoringBeacon(pulsateBeacon);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "startMonitoringNewBeaconList() - Exception " + e.getMessage());
        }
    }

    /**
     * Stops monitoring all beacons.
     */
    private void stopMonitoringAllBeacons() {
        // Notifiers are removed before the regions are stopped. After this, the manager receives
        // no callbacks until a notifier is added again.
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopMonitoringAllBeacons()");
        try {
            mAltBeaconManager.removeAllMonitorNotifiers();
            for (Region region: mAltBeaconManager.getMonitoredRegions()) {
                stopMonitoringBeacon(region);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopMonitoringAllBeacons() - Exception " + e.getMessage());
        }
    }

    private void stopMonitoringBeacon(Region region) {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopMonitoringBeacon()");
        try {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopMonitoringBeacon() " + region.toString());
            mAltBeaconManager.stopMonitoring(region);
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopMonitoringBeacon() - Exception " + e.getMessage());
        }
    }

    /**
     * Converts the stored beacons and compares each one with every monitored region that has all
     * three identifiers. Only unmatched beacons are added to mAllPulsateBeacons and start to be
     * monitored. Example: stored A and B, with the catch-all region and A already monitored. The
     * catch-all region is skipped for its null ids, A matches, and only B is started.
     */
    private void updateMonitoringBeacons(List<PulsateBeaconDBO> pulsateBeaconDBOs) {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "updateMonitoringBeacons");
        try {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateMonitoringBeacons - pulsateBeaconDBOs: " + pulsateBeaconDBOs.size());
            List<PulsateBeacon> databaseBeaconList = new ArrayList<>();
            // Convert each BeaconDBO into a Beacon
            for (PulsateBeaconDBO beaconDBO: pulsateBeaconDBOs) {
                databaseBeaconList.add(beaconDBO.toPulsateBeacon());
            }
            // An empty database list leaves the existing regions unchanged rather than stopping
            // them.
            if (databaseBeaconList.isEmpty()) {
                PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateMonitoringBeacons - databaseBeaconList.isEmpty() - return");
                return;
            }
            List<PulsateBeacon> newBeaconList = new ArrayList<>();

            // only start monitoring new beacons
            for (PulsateBeacon pulsateBeacon: databaseBeaconList) {
                PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateMonitoringBeacons - searching if beacon is already being monitored - " + pulsateBeacon.toString());
                boolean foundMatch = false;

                for (Region region: mAltBeaconManager.getMonitoredRegions()) {

                    if(null != region.getId1() && null != region.getId2() && null != region.getId3()) {
                        // Builds a comparable beacon from the region's identifier strings. The
                        // match therefore depends on PulsateBeacon.equals and on both sides using
                        // the same textual form.
                        PulsateBeacon regionBeacon = new PulsateBeacon(region.getId1().toString(), region.getId2().toString(), region.getId3().toString());
                        if (regionBeacon.equals(pulsateBeacon)) {
                            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateMonitoringBeacons - beacon is being monitored");
                            foundMatch = true;
                            break;
                        }
                    }
                }
                if (!foundMatch) {
                    PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateMonitoringBeacons - beacon is not being monitored");
                    newBeaconList.add(pulsateBeacon);
                }
            }
            // When every stored beacon is already monitored, nothing is added, so repeated calls
            // with the same data change nothing.
            if (newBeaconList.isEmpty()) {
                PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateMonitoringBeacons - newBeaconList.isEmpty() - return");
                return;
            }
            mAllPulsateBeacons.addAll(newBeaconList);
            startMonitoringNewBeaconList(newBeaconList);
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "updateMonitoringBeacons - getMonitoredRegions: " + mAltBeaconManager.getMonitoredRegions().size());
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "updateMonitoringBeacons - getMonitoringNotifiers: " + mAltBeaconManager.getMonitoringNotifiers().size());
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateMonitoringBeacons() Exception " + e.getMessage());
        }
    }

    /**
     * Called when the state transitions between INSIDE and OUTSIDE of scan range.
     *
     * Used when calling mAltBeaconManager's startMonitoring and stopMonitoring.
     *     * {@link BeaconManager#startMonitoring(Region)}
     *     * {@link BeaconManager#stopMonitoring(Region)}
     *
     * @param state - the state of the region:
     *              * {@link MonitorNotifier#INSIDE}
     *              * {@link MonitorNotifier#OUTSIDE}
     *              * anything else is logged as UNKNOWN
     * @param region - the current region we're in the state of.
     */
    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        // Only for logging: INSIDE and OUTSIDE get their names, and any other value stays UNKNOWN.
        // No event is sent from this callback.
        String stateName = "UNKNOWN";
        if(state == INSIDE) {
            stateName = "INSIDE";
        } else if (state == OUTSIDE) {
            stateName = "OUTSIDE";
        }

        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MONITOR, "didDetermineStateForRegion - State: " + stateName + " Region: " + region.toString());

        // Also written to the state log, so states requested by logCurrentState appear beside its
        // dump.
        PulsateDebugLogger.logState(PULSATE_BEACON_MANAGER_STATE, "didDetermineStateForRegion - " + region.toString() + " state: " + stateName);
    }

    /**
     * Called when mAltBeaconManager's startMonitoring detects its near a registered beacon.
     *
     * Used when calling mAltBeaconManager's startMonitoring and stopMonitoring.
     *     * {@link BeaconManager#startMonitoring(Region)}
     *     * {@link BeaconManager#stopMonitoring(Region)}
     *
     * @param region - the current region we've just entered.
     */
    @Override
    public void didEnterRegion(Region region)
    {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MONITOR, "didEnterRegion - Region: " + region.toString());
        // Returns early when any identifier is null or prints as the text null. The catch-all
        // region always stops here, so only per-beacon regions lead to an enter event.
        if(
            region.getId1() == null ||
            region.getId1().toString().equals("null") ||
            region.getId2() == null ||
            region.getId2().toString().equals("null") ||
            region.getId3() == null ||
            region.getId3().toString().equals("null")
        ) return;

        // A Beacon is rebuilt from the region's three identifiers because sendBeaconEnterEvent
        // reads them back through getId1 to getId3.
        Beacon beacon = new Beacon.Builder()
                .setId1(region.getId1().toString())
                .setId2(region.getId2().toString())
                .setId3(region.getId3().toString())
                .build();
        sendBeaconEnterEvent(beacon);
    }

    /**
     * Called when mAltBeaconManager's startMonitoring detects it has left a registered beacon's region.
     *
     * Used when calling mAltBeaconManager's startMonitoring and stopMonitoring.
     *     * {@link BeaconManager#startMonitoring(Region)}
     *     * {@link BeaconManager#stopMonitoring(Region)}
     *
     * @param region - the current region we've just exited.
     */
    @Override
    public void didExitRegion(Region region)
    {
        PulsateDebugLogger.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MONITOR, "didExitRegion - Region: " + region.toString());
        // Same guard as didEnterRegion, so the catch-all region never sends an exit event.
        if(
                region.getId1() == null ||
                region.getId1().toString().equals("null") ||
                region.getId2() == null ||
                region.getId2().toString().equals("null") ||
                region.getId3() == null ||
                region.getId3().toString().equals("null")
        ) return;
        // Mirrors didEnterRegion: the region's identifiers are copied into a Beacon for
        // sendBeaconExitEvent.
        Beacon beacon = new Beacon.Builder()
                .setId1(region.getId1().toString())
                .setId2(region.getId2().toString())
                .setId3(region.getId3().toString())
                .build();
        sendBeaconExitEvent(beacon);
    }

    /**
     * Passes the beacon and location straight to the data manager. No monitoring state in this
     * class is read or changed.
     */
    public void insertActiveBeacon(Beacon beacon, String location) {
        mPulsateDataManager.insertActiveBeacon(beacon, location);
    }


}
