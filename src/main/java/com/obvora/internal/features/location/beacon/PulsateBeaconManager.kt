/*
 * Keeps AltBeacon region monitoring in step with the beacon list stored by PulsateDataManager, and
 * turns region enter and exit callbacks into beacon events sent through PulsateSendBeacon. start()
 * marks the manager active, registers this object as the monitor notifier, starts a catch-all
 * region and calls onNewBeaconsReceived(). That method checks the user's location and beacon
 * settings, reads the stored list, waits until a minute has passed since the last region start,
 * and hands the list to updateMonitoringBeacons(), which adds regions for new beacons and stops
 * regions for removed ones. stop() clears state, stops every monitored region and cancels the
 * coroutine scope. start() makes a fresh scope and waits for any unfinished stop before starting
 * again. Library and data errors are caught, reported through the exception reporter from
 * PulsateProvider, and logged rather than rethrown.
 */
package com.obvora.internal.features.location.beacon

import android.app.Application

import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.location.beacon.jobs.PulsateSendBeacon
import com.obvora.internal.features.user.use_case.PulsateUserUseCases

import io.reactivex.rxjava3.disposables.CompositeDisposable

import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.awaitFirst

import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.Region

class PulsateBeaconManager(
    val mApplication: Application,
    private val mPulsateDataManager: PulsateDataManager,
    private val mPulsateUserUseCases: PulsateUserUseCases
) : MonitorNotifier {
    /**
     * These three values are applied once by setScanPeriods() in init: 30000 ms, 10000 ms and
     * 15000 ms respectively.
     */
    private val EXIT_PERIOD = TimeUnit.SECONDS.toMillis(30)
    private val FOREGROUND_BEACON_SCAN_PERIOD = TimeUnit.SECONDS.toMillis(10)
    private val FOREGROUND_BETWEEN_SCAN_PERIOD = TimeUnit.SECONDS.toMillis(15)
    private val BEACON_ENTER_EVENT = "enter"
    private val BEACON_EXIT_EVENT = "exit"
    /**
     * Only cleared in stop(); nothing in this class adds to it.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Set true by start() before regions are started. Reset to false by stop(), and by start() or
     * startMonitoringAllBeacons() when they fail. onNewBeaconsReceived() reads it to decide
     * whether start() must run first.
     */
    private var mIsManagerActive = false
    /**
     * Epoch millis of the last startMonitoringBeacon() attempt. It starts at 0, so the first
     * onNewBeaconsReceived() never waits for the one-minute gap.
     */
    private var mLastBeaconUpdateAt: Long = 0
    /**
     * Also used as the lock object that keeps updateMonitoringBeacons() and the stop() teardown
     * from running at the same time.
     */
    var mAllPulsateBeacons: MutableList<PulsateBeacon> = mutableListOf()

    /**
     * SupervisorJob keeps a failed child from cancelling its siblings. The field is a var because
     * stop() cancels the scope and start() replaces it.
     */
    private var mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Catches anything a launched coroutine throws past its own try blocks and forwards it to the
     * exception reporter.
     */
    private val mHandler = CoroutineExceptionHandler { _, exception ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
    }

    @JvmField
    val mAltBeaconManager: BeaconManager

    init {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_MANAGER,
            PulsateLogTag.PULSATE_BEACON_MANAGER,
            "constructor()"
        )
        // The library hands out one BeaconManager per application, so parsers and periods set here
        // act on that shared instance.
        mAltBeaconManager = BeaconManager.getInstanceForApplication(mApplication)
        // Adds a parser with this layout so the library can recognise beacons of that format. Its
        // identifiers become id1, id2 and id3, which the rest of this class reads from regions.
        mAltBeaconManager.beaconParsers.add(BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"))
        setScanPeriods(
            exitPeriod = EXIT_PERIOD,
            foregroundScanPeriod = FOREGROUND_BEACON_SCAN_PERIOD,
            foregroundBetweenScanPeriod = FOREGROUND_BETWEEN_SCAN_PERIOD
        )
    }

    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_MANAGER,
            PulsateLogTag.PULSATE_BEACON_MONITOR,
            message
        )
    }

    private fun logState(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_MANAGER,
            PulsateLogTag.PULSATE_BEACON_MANAGER_STATE,
            message
        )
    }

    /**
     * Sends an enter event with the three identifiers as strings and the current time.
     * IllegalArgumentException and IllegalStateException are reported and logged here, so they do
     * not propagate back into the library's monitor callback.
     */
    private fun sendBeaconEnterEvent(beacon: Beacon) {
        log("sendBeaconEnterEvent - ${beacon.id1} ${beacon.id2} ${beacon.id3}")
        try {
            PulsateSendBeacon(
                mApplication,
                "",
                beacon.id1.toString(),
                beacon.id2.toString(),
                beacon.id3.toString(),
                BEACON_ENTER_EVENT,
                System.currentTimeMillis(),
                PulsateConstants.SendDataMethod.DIRECT
            ).tryAgain()
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("sendBeaconEnterEvent - Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("sendBeaconEnterEvent - Exception ${e.message}")
        }
    }

    /**
     * Same as sendBeaconEnterEvent() except for the event name passed; failures are handled the
     * same way.
     */
    private fun sendBeaconExitEvent(beacon: Beacon) {
        log("sendBeaconExitEvent - ${beacon.id1} ${beacon.id2} ${beacon.id3}")
        try {
            PulsateSendBeacon(
                mApplication,
                "",
                beacon.id1.toString(),
                beacon.id2.toString(),
                beacon.id3.toString(),
                BEACON_EXIT_EVENT,
                System.currentTimeMillis(),
                PulsateConstants.SendDataMethod.DIRECT
            ).tryAgain()
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("sendBeaconExitEvent - Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("sendBeaconExitEvent - Exception ${e.message}")
        }
    }

    private fun setScanPeriods(
        exitPeriod: Long,
        foregroundScanPeriod: Long,
        foregroundBetweenScanPeriod: Long
    ) {
        // A static call, so the exit period applies across the process, not just to
        // mAltBeaconManager.
        BeaconManager.setRegionExitPeriod(exitPeriod) // 30 seconds
        mAltBeaconManager.foregroundScanPeriod = foregroundScanPeriod // 10 seconds
        mAltBeaconManager.foregroundBetweenScanPeriod = foregroundBetweenScanPeriod // 15 seconds
    }

    /**
     * Must run after mIsManagerActive is set, because the onNewBeaconsReceived() call inside it
     * checks that flag. The inner try keeps a failure in that call from marking the manager
     * inactive. The outer catches reset mIsManagerActive so a later start() can try again.
     */
    private fun startMonitoringAllBeacons() {
        log("startMonitoringAllBeacons()")
        try {
            mAltBeaconManager.addMonitorNotifier(this)
            // A region with all three identifiers null matches any beacon.
            // updateMonitoringBeacons() skips regions with a null identifier, so this region is
            // never stopped there. didEnterRegion() and didExitRegion() ignore it for the same
            // reason.
            val region = Region("all-beacons-region", null, null, null)
            mAltBeaconManager.startMonitoring(region)

            try {
                this.onNewBeaconsReceived()
            } catch (e: IllegalArgumentException) {
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                log("startMonitoringAllBeacons() Exception ${e.message}")
            } catch (e: IllegalStateException) {
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                log("startMonitoringAllBeacons() Exception ${e.message}")
            }
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringAllBeacons() Exception ${e.message}")
            mIsManagerActive = false
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringAllBeacons() Exception ${e.message}")
            mIsManagerActive = false
        }
    }

    /**
     * Uses beacon.toString() as the region's unique id and parses uuid, major and minor into
     * identifiers. A malformed value throws during parsing and is caught here, so one bad beacon
     * does not stop the loop in startMonitoringNewBeaconList().
     */
    private fun startMonitoringBeacon(beacon: PulsateBeacon) {
        log("startMonitoringBeacon() ${beacon}")
        try {
            // Stamped before parsing, so even a failed attempt counts toward the one-minute wait
            // in onNewBeaconsReceived().
            mLastBeaconUpdateAt = System.currentTimeMillis()
            val region = Region(
                beacon.toString(),
                Identifier.parse(beacon.uuid),
                Identifier.parse(beacon.major),
                Identifier.parse(beacon.minor)
            )

            mAltBeaconManager.startMonitoring(region)
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringBeacon() - Exception ${e.message}")

        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringBeacon() - Exception ${e.message}")

        } catch (e: NullPointerException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringBeacon() - Exception ${e.message}")

        } catch (e: Exception) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringNewBeaconList() - Exception ${e.message}")
        }
    }

    private fun startMonitoringNewBeaconList(newBeacons: List<PulsateBeacon>) {
        log("startMonitoringNewBeaconList()")
        log("startMonitoringNewBeaconList() - newBeacons: ${newBeacons.size}")
        try {
            for (beacon in newBeacons) {
                startMonitoringBeacon(beacon)
            }
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringNewBeaconList() - Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringNewBeaconList() - Exception ${e.message}")
        } catch (e: Exception) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringNewBeaconList() - Exception ${e.message}")
        }
    }

    /**
     * The notifiers are removed before the regions are stopped, so this object stops receiving
     * monitor callbacks from the library before teardown.
     */
    private fun stopMonitoringAllBeacons() {
        log("stopMonitoringAllBeacons()")
        try {
            mAltBeaconManager.removeAllMonitorNotifiers()
            val regions = mAltBeaconManager.monitoredRegions
            for (region in regions) {
                stopMonitoringBeacon(region)
            }
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("stopMonitoringAllBeacons() - Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("stopMonitoringAllBeacons() - Exception ${e.message}")
        } catch (e: ArrayIndexOutOfBoundsException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("stopMonitoringAllBeacons() - Exception ${e.message}")
        }
    }

    private fun stopMonitoringBeacon(region: Region) {
        log("stopMonitoringBeacon()")
        try {
            log("stopMonitoringBeacon() ${region}")
            mAltBeaconManager.stopMonitoring(region)
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("stopMonitoringBeacon() - Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("stopMonitoringBeacon() - Exception ${e.message}")
        }
    }

    /**
     * Works out the difference between the stored beacons and the monitored regions while holding
     * the lock on mAllPulsateBeacons. Example: database holds A and B; monitored regions are the
     * catch-all region, A and C. The first loop finds only B unmonitored. The second loop stops C,
     * skips the catch-all region, and keeps A. B is then started.
     */
    private fun updateMonitoringBeacons(pulsateBeaconDBOS: List<PulsateBeaconDBO>) {
        log("updateMonitoringBeacons")

        try {
            synchronized(mAllPulsateBeacons) {
                log("updateMonitoringBeacons - pulsateBeaconDBOs: ${pulsateBeaconDBOS.size}")
                val databaseBeaconList: MutableList<PulsateBeacon> = mutableListOf()
                for (pulsateBeaconDBO in pulsateBeaconDBOS) {
                    databaseBeaconList.add(pulsateBeaconDBO.toPulsateBeacon())
                }

                // check if no beacons found on database
                if (databaseBeaconList.isEmpty()) {
                    log("updateMonitoringBeacons - databaseBeaconList.isEmpty() - return")
                    return
                }

                val newBeaconList: MutableList<PulsateBeacon> = mutableListOf()

                // check if database beacons is not being monitored
                for (beacon in databaseBeaconList) {
                    log("updateMonitoringBeacons - searching if beacon is already being monitored - ${beacon}")

                    var beaconIsBeingMonitored = false
                    // Each region is compared with == against a PulsateBeacon rebuilt from the
                    // region's three ids. Regions with any null id, such as the catch-all region,
                    // can never match.
                    for (region in mAltBeaconManager.monitoredRegions) {
                        if (region.id1 == null || region.id2 == null || region.id3 == null) {
                            continue
                        }

                        if (PulsateBeacon(
                                region.id1.toString(),
                                region.id2.toString(),
                                region.id3.toString()
                            ) == beacon
                        ) {
                            beaconIsBeingMonitored = true
                            log("updateMonitoringBeacons - beacon is being monitored")
                            break
                        }
                    }

                    // Beacon is not being monitored, add to newBeaconList
                    if (!beaconIsBeingMonitored) {
                        log("updateMonitoringBeacons - beacon is not being monitored")
                        newBeaconList.add(beacon)
                    }
                }

                // stop monitoring regions whose beacon is no longer on database
                for (region in mAltBeaconManager.monitoredRegions.toList()) {
                    if (region.id1 == null || region.id2 == null || region.id3 == null) {
                        continue
                    }
                    if (PulsateBeacon(region.id1.toString(), region.id2.toString(), region.id3.toString()) !in databaseBeaconList) {
                        stopMonitoringBeacon(region)
                    }
                }

                // check if no new beacons were found on database
                if (newBeaconList.isEmpty()) {
                    log("updateMonitoringBeacons - newBeaconList.isEmpty() - return")
                    return
                }

                mAllPulsateBeacons.clear()
                mAllPulsateBeacons.addAll(newBeaconList)
                startMonitoringNewBeaconList(newBeaconList)

                log("updateMonitoringBeacons - getMonitoredRegions: ${mAltBeaconManager.monitoredRegions.size}")
                log("updateMonitoringBeacons - getMonitoringNotifiers: ${mAltBeaconManager.monitoringNotifiers.size}")
            }
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("updateMonitoringBeacons() Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("updateMonitoringBeacons() Exception ${e.message}")
        }
    }

    /**
     * Called by the library with INSIDE or OUTSIDE, including in reply to requestStateForRegion()
     * in logCurrentState(). The state is only logged, under both the monitor tag and the state
     * tag.
     */
    override fun didDetermineStateForRegion(state: Int, region: Region) {
        val stateName = when (state) {
            MonitorNotifier.INSIDE -> {
                "INSIDE"
            }
            MonitorNotifier.OUTSIDE -> {
                "OUTSIDE"

            }
            else -> {
                "UNKNOWN"
            }
        }

        log("didDetermineStateForRegion - State: $stateName Region: $region")
        logState("didDetermineStateForRegion - $region state: $stateName")
    }

    override fun didEnterRegion(region: Region) {
        log("didEnterRegion - Region: $region")
        // Every id must be present and must not print as "null", so only per-beacon regions
        // produce events and the catch-all region is ignored. A Beacon is rebuilt from the ids
        // because the callback supplies only the Region.
        if (region.id1 != null && region.id1.toString() != "null" && region.id2 != null && region.id2.toString() != "null" && region.id3 != null && region.id3.toString() != "null") {
            val beacon = Beacon.Builder()
                .setId1(region.id1.toString())
                .setId2(region.id2.toString())
                .setId3(region.id3.toString())
                .build()
            sendBeaconEnterEvent(beacon = beacon)
        }
    }

    override fun didExitRegion(region: Region) {
        log("didExitRegion - Region: ${region}")
        // Same filter as didEnterRegion(), so exits are reported only for per-beacon regions.
        if (region.id1 != null && region.id1.toString() != "null" && region.id2 != null && region.id2.toString() != "null" && region.id3 != null && region.id3.toString() != "null") {
            val beacon = Beacon.Builder()
                .setId1(region.id1.toString())
                .setId2(region.id2.toString())
                .setId3(region.id3.toString())
                .build()
            sendBeaconExitEvent(beacon = beacon)
        }
    }

    fun insertActiveBeacon(beacon: Beacon?, event: String?) {
        mPulsateDataManager.insertActiveBeacon(beacon!!, event!!)
    }

    private var mIsLoggingState = false
    /**
     * mIsLoggingState keeps overlapping calls from interleaving their dumps. The synchronous part
     * logs the library configuration and asks for each region's state. The coroutine then logs the
     * user settings and the stored beacons. The flag is cleared on every path and again in
     * invokeOnCompletion, which also covers a cancelled scope.
     */
    fun logCurrentState() {
        if (mIsLoggingState) return
        mIsLoggingState = true

        logState("\n\n\n" + "\n" + "\n" + "\n" + "---------------------------------------------------------------------------------" + "\n")

        if (mIsManagerActive) {
            logState("Manager is active TRUE")
        } else {
            logState("Manager is active FALSE")
        }

        logState("checkAvailability() - ${mAltBeaconManager.checkAvailability()}")
        logState("getBackgroundMode() - ${mAltBeaconManager.backgroundMode}")
        logState("getForegroundScanPeriod() - ${mAltBeaconManager.foregroundScanPeriod}")
        logState(
            "getForegroundBetweenScanPeriod() - ${mAltBeaconManager.foregroundBetweenScanPeriod}"
        )
        logState(
            "getBackgroundScanPeriod() - ${mAltBeaconManager.backgroundScanPeriod}"
        )
        logState(
            "getBackgroundBetweenScanPeriod() - ${mAltBeaconManager.backgroundBetweenScanPeriod}"
        )
        logState(
            ("\n\n" + "     getBeaconParsers().size() - ${mAltBeaconManager.beaconParsers.size}" + "\n" + "            ").trimIndent()
        )
        for (beaconParser in mAltBeaconManager.beaconParsers) {
            logState("getBeaconParsers() - BeaconParser.getLayout() - ${beaconParser.layout}")
        }

        logState(
            ("\n\n" + "     getMonitoringNotifiers().size() - ${mAltBeaconManager.monitoringNotifiers.size}" + "\n" + "            ").trimIndent()
        )
        for (monitorNotifier in mAltBeaconManager.monitoringNotifiers) {
            logState("getMonitoringNotifiers() - MonitorNotifier.getClass() - ${monitorNotifier.javaClass}")
        }

        logState(
            ("\n\n" + "     getRangedRegions().size() - ${mAltBeaconManager.rangedRegions.size}" + "\n" + "            ").trimIndent()
        )
        for (region in mAltBeaconManager.rangedRegions) {
            logState("getRangedRegions() - Region.toString() - ${region.toString()}")
        }

        logState(
            ("\n\n" + "     getRangingNotifiers().size() - ${mAltBeaconManager.rangingNotifiers.size}" + "\n" + "            ").trimIndent()
        )
        for (rangeNotifier in mAltBeaconManager.rangingNotifiers) {
            logState("getRangingNotifiers() - RangeNotifier.toString() - ${rangeNotifier.toString()}")
        }
        logState(
            ("\n\n" + "     getMonitoredRegions().size() - ${mAltBeaconManager.monitoredRegions.size}" + "\n" + "            ").trimIndent()
        )
        for (region in mAltBeaconManager.monitoredRegions) {
            logState("getMonitoredRegions() - Region.toString() - ${region.toString()}")
            // Asks the library to report this region's state again; the answer arrives through
            // didDetermineStateForRegion().
            mAltBeaconManager.requestStateForRegion(region)
        }

        mScope.launch(mHandler) {
            try {
                val userDataDBO: PulsateUserDataDBO = mPulsateUserUseCases.getUserData.invoke()
                // With location or beacons disabled, the stored beacons are not logged; only the
                // error is logged and reported.
                if (!userDataDBO.isLocationEnabled || !userDataDBO.isBeaconEnabled) {
                    logState("getPulsateCurrentUserData() - Location Enabled ${userDataDBO.isLocationEnabled} Beacons Enabled ${userDataDBO.isBeaconEnabled} - ERROR")
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(
                        Throwable("PulsateBeaconManager start() failed - getPulsateCurrentUserData() - Location disabled or Beacons disabled")
                    )
                    mIsLoggingState = false
                    return@launch
                } else {
                    logState("getPulsateCurrentUserData() - Location enabled and Beacons enabled")
                }

                // Null entries are dropped and a null list becomes empty before the first emission
                // is awaited.
                val databaseBeaconList = mPulsateDataManager.getBeaconList()!!.map { it.orEmpty().filterNotNull() }.toObservable().awaitFirst()
                if (databaseBeaconList.isEmpty()) {
                    logState("getBeaconList() - No beacons found in Database - ERROR")
                } else {
                    logState("getBeaconList() - Found ${databaseBeaconList.size} beacons in Database.")
                }

                for (beacon in databaseBeaconList) {
                    logState("getBeaconList() - $beacon")
                }

                logState("\n" + "---------------------------------------------------------------------------------" + "\n")
                mIsLoggingState = false
            } catch (e: Exception) {
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(
                    e
                )
                logState("\n" + "---------------------------------------------------------------------------------" + "\n")
                mIsLoggingState = false
            }
        }.invokeOnCompletion { mIsLoggingState = false }
    }

    private var mBeaconUpdateJob: Job? = null
    /**
     * Each call cancels the previous update job, so only the latest request goes on to
     * updateMonitoringBeacons(). A cancelled job stops at its next suspension point, such as
     * awaitFirst or delay. start() calls back into this method through
     * startMonitoringAllBeacons(), so a job that starts the manager is replaced by the job that
     * call launches.
     */
    fun onNewBeaconsReceived() {
        log("onNewBeaconsReceived()")
        mBeaconUpdateJob?.cancel()
        mBeaconUpdateJob = mScope.launch(mHandler) {
            try {
                val userDataDBO = mPulsateUserUseCases.getUserData.invoke()
                if (!userDataDBO.isLocationEnabled || !userDataDBO.isBeaconEnabled) {
                    // stop() cancels the scope this coroutine runs in, so the code after it must
                    // not suspend. It returns right after reporting.
                    stop()
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(
                        Throwable("onNewBeaconsReceived() - !isLocationEnabled || !gpsManagerEnabled")
                    )
                    return@launch
                }

                if (!mIsManagerActive) {
                    start()
                }
                // Update list and start monitoring them if not already started
                val databaseBeaconList =
                    mPulsateDataManager.getBeaconList()!!.map { it.orEmpty().filterNotNull() }.toObservable().subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io()).awaitFirst()

                // Wait until at least 1 min has passed since the last monitoring update
                val currentTime = System.currentTimeMillis()
                // Enforces a gap of at least 60000 ms since the last region start. Example: if
                // that start was 20000 ms ago, this waits 40000 ms, then the fixed 1000 ms below,
                // before updating.
                if ((currentTime - mLastBeaconUpdateAt) < 60000) {
                    val delayTime = 60000 - (currentTime - mLastBeaconUpdateAt)
                    log("onNewBeaconsReceived() - mLastBeaconUpdateAt was less than 1 min ago, delaying for $delayTime ms")
                    delay(delayTime)
                }

                delay(1000)

                updateMonitoringBeacons(databaseBeaconList)

            } catch (e: Exception) {
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(
                    e
                )
            }
        }
    }

    private var mStopJob: Job? = null
    /**
     * Takes the pending stop job and clears the field, so each teardown is waited on by only one
     * start().
     */
    fun start() {
        log("start()")

        val pendingStop = mStopJob
        mStopJob = null
        // A scope cancelled, or about to be cancelled, by stop() would never run new coroutines,
        // so a fresh one is made.
        if (!mScope.isActive || pendingStop?.isActive == true) {
            // The new scope is only made when the current one is cancelled, or is about to be
            // because a stop job is still running.
            mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        }

        mScope.launch(mHandler) {
            try {
                // Waits for a teardown that stop() launched but has not finished.
                pendingStop?.join()
                // Checked only after the pending stop has finished, because that stop sets the
                // flag to false. Checking earlier could see a stale true and skip the restart.
                if (mIsManagerActive) {
                    log("start() - trying to start but is already active.")
                    return@launch
                }
                mIsManagerActive = true
                startMonitoringAllBeacons()
                log("start() - success")
            } catch (e: IllegalArgumentException) {
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                mIsManagerActive = false
                log("start() Exception ${e.message}")
            } catch (e: IllegalStateException) {
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                mIsManagerActive = false
                log("start() Exception ${e.message}")
            }
        }
    }

    /**
     * The teardown runs in a coroutine on the current scope and is kept in mStopJob, so a
     * following start() can wait for it. The scope is captured locally, so cancel() hits the scope
     * this job was launched in even if start() replaces mScope meanwhile.
     */
    fun stop() {
        log("stop()")
        val scope = mScope
        mStopJob = scope.launch(mHandler) {
            // Holding this lock keeps the teardown from running in the middle of
            // updateMonitoringBeacons().
            synchronized(mAllPulsateBeacons) {
                try {
                    // Cleared first, so a start() waiting on this job sees the manager as
                    // inactive.
                    mIsManagerActive = false
                    mCompositeDisposable.clear()
                    mAllPulsateBeacons.clear()
                    stopMonitoringAllBeacons()
                } catch (e: IllegalArgumentException) {
                    PulsateProvider.getDI(mApplication)
                        .pulsateNewRelicManager()
                        .caughtException(e)
                    log("stop() Exception ${e.message}")
                } catch (e: IllegalStateException) {
                    PulsateProvider.getDI(mApplication)
                        .pulsateNewRelicManager()
                        .caughtException(e)
                    log("stop() Exception ${e.message}")
                } catch (e: ArrayIndexOutOfBoundsException) {
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager()
                        .caughtException(e)
                    log("stopMonitoringAllBeacons() - Exception ${e.message}")
                }
                // Cancels every coroutine still running in this scope, including a pending
                // onNewBeaconsReceived() job. This runs whether or not the teardown above threw,
                // since caught exceptions fall through to it.
                scope.cancel()
            }
        }
    }
}
