/*
 * Backs the beacon debug screen by turning the debug manager's stored beacons into AltBeacon
 * Beacon objects and loading beacon log records from the data manager into LiveData that the
 * screen observes. The three log loaders (all, failed-only and search) write into one shared log
 * LiveData, so whichever query succeeds last decides what is shown. Each query subscription is
 * added to one CompositeDisposable, which onCleared disposes. Separately, PublishSubjects relay
 * click and visibility events from the screen, and each getter delivers them on the main thread.
 */
package com.obvora.internal.features.debug.ui.location.beacon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import org.altbeacon.beacon.Beacon

class PulsateDebugBeaconViewModel : ViewModel() {

    /**
     * These are PublishSubjects, so they keep no last value: an event sent before anything
     * subscribes is dropped.
     */
    private val mOnSearchClickSubject = PublishSubject.create<String>()
    private val mOnShareClickSubject = PublishSubject.create<Boolean>()
    private val mOnDeleteClickSubject = PublishSubject.create<Boolean>()
    private val mOnFabClickSubject = PublishSubject.create<Boolean>()

    private val mEventsVisibilitySubject = PublishSubject.create<Boolean>()

    private val mBeaconsLiveData = MutableLiveData<List<Beacon>>()

    /**
     * Shared by all three log loaders, and each successful query replaces the whole list.
     */
    private val mPulsateBeaconLogsLiveData = MutableLiveData<List<PulsateBeaconLogDBO>>()

    private val mCompositeDisposable = CompositeDisposable()

    fun getAllBeacons(): Unit? {
        val beacons = PulsateProvider.getDI().pulsateDebugManager().getAllBeacons()
        val builtBeacons = mutableListOf<Beacon>()
        for(pulsateBeacon in beacons) {
            // Each stored beacon is rebuilt from its uuid, major and minor. One whose ids the
            // builder rejects with IllegalArgumentException is reported and skipped, so the list
            // can be shorter than the input, and an empty input posts an empty list.
            try {
                val beacon = Beacon.Builder()
                    .setId1(pulsateBeacon.uuid)
                    .setId2(pulsateBeacon.major)
                    .setId3(pulsateBeacon.minor)
                    .build()
                builtBeacons.add(beacon)
            } catch (e: IllegalArgumentException) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            }
        }

        // This uses setValue, which LiveData only allows on the main thread, so this method must
        // be called there.
        mBeaconsLiveData.value = builtBeacons
        return Unit
    }

    fun getAllPulsateBeaconLogs(): Unit? {
        PulsateProvider.getDI().dataManager().getAllPulsateBeaconLogs()
            .subscribe(object : SingleObserver<List<PulsateBeaconLogDBO>> {
                override fun onSuccess(pulsateBeaconLogs: List<PulsateBeaconLogDBO>) {
                    // Always return a copy to pass into LiveData so we can diff it with existing
                    mPulsateBeaconLogsLiveData.value = pulsateBeaconLogs.toMutableList()
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }

                override fun onSubscribe(disposable: Disposable) {
                    // Tracked so that onCleared can cancel a query that is still running when the
                    // ViewModel is cleared.
                    mCompositeDisposable.add(disposable)
                }
            })
        return Unit
    }

    fun getAllPulsateBeaconLogsWithError(): Unit? {
        // Same flow as getAllPulsateBeaconLogs, but it asks only for logs with the status BEACON
        // EVENT FAIL.
        PulsateProvider.getDI().dataManager().getPulsateBeaconLogWithStatus("BEACON EVENT FAIL")
            .subscribe(object : SingleObserver<List<PulsateBeaconLogDBO>> {
                override fun onSuccess(pulsateBeaconLogs: List<PulsateBeaconLogDBO>) {
                    // Always return a copy to pass into LiveData so we can diff it with existing
                    mPulsateBeaconLogsLiveData.value = pulsateBeaconLogs.toMutableList()
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }

                override fun onSubscribe(disposable: Disposable) {
                    mCompositeDisposable.add(disposable)
                }
            })
        return Unit
    }

    fun getPulsateBeaconLogsWithSearch(search: String) {
        PulsateProvider.getDI().dataManager()
            .getPulsateBeaconLogsWithSearch("%$search%")
            .subscribe(object : SingleObserver<List<PulsateBeaconLogDBO>> {
                override fun onSuccess(pulsateBeaconLogs: List<PulsateBeaconLogDBO>) {
                    // Always return a copy to pass into LiveData so we can diff it with existing
                    mPulsateBeaconLogsLiveData.value = pulsateBeaconLogs.toMutableList()
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }

                override fun onSubscribe(disposable: Disposable) {
                    mCompositeDisposable.add(disposable)
                }
            })
    }

    fun getBeaconsLiveData(): LiveData<List<Beacon>> = mBeaconsLiveData

    fun getAllPulsateBeaconLogsLiveData(): LiveData<List<PulsateBeaconLogDBO>> = mPulsateBeaconLogsLiveData

    override fun onCleared() {
        super.onCleared()
        // Once disposed, the composite disposes anything added later straight away, so a loader
        // called after clearing never delivers.
        mCompositeDisposable.dispose()
    }

    /**
     * All subject below are *put* subject using PublishSubject for Rx/RxAndroid communication
     * and only observable variable are exposed to subscribe to communication is one way
     * (Fragment -> ViewModel)
     */
    fun onSearchClick(search: String) {
        mOnSearchClickSubject.onNext(search)
    }

    fun getOnSearchClickSubject() : Observable<String> {
        // Subscribers receive events on the main thread, so they can update views directly.
        return mOnSearchClickSubject.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
    }

    fun onShareClick() {
        mOnShareClickSubject.onNext(true)
    }

    fun getOnShareClickSubject() : Observable<Boolean> {
        return mOnShareClickSubject.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
    }

    fun onDeleteClick() {
        mOnDeleteClickSubject.onNext(true)
    }

    fun deleteAllLogs() {
        PulsateProvider.getDI().dataManager().deletePulsateBeaconLogs()
    }

    fun getOnDeleteClickSubject() : Observable<Boolean> {
        return mOnDeleteClickSubject.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
    }

    fun onFabClick() {
        mOnFabClickSubject.onNext(true)
    }

    fun getOnFabClickSubject() : Observable<Boolean> {
        return mOnFabClickSubject.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
    }

    fun setEventsVisibility(isVisible: Boolean) {
        mEventsVisibilitySubject.onNext(isVisible)
    }

    fun getEventsVisibilitySubject() : Observable<Boolean> {
        return mEventsVisibilitySubject.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
    }
}
