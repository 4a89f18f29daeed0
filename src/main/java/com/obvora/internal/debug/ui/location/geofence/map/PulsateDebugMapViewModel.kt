/*
 * Serves a debug map screen with three LiveData streams: the fence list, the device's last known
 * location and the stored location history. Fences are read synchronously from the debug manager
 * through the pulsateFences getter and filtered by mListFilter. They are pushed at construction,
 * on refreshAllData and whenever the filter changes. Location comes from a 10-second RxJava
 * interval that asks the manager for the last known location on each tick, while history is loaded
 * once per call to getPulsateLocationHistory. The polling subscription is tracked in both
 * mCompositeDisposable and mLocationDisposable and released in onCleared.
 */
package com.obvora.internal.debug.ui.location.geofence.map

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.SingleObserver

import com.obvora.internal.Pulsate
import com.obvora.internal.data.model.location.PulsateFence
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import com.obvora.external.pulsate.listener.IPulsateValueListener

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class PulsateDebugMapViewModel : ViewModel() {
    // live data
    private val mPulsateFencesLiveData = MutableLiveData<List<PulsateFence>>()
    internal val mLocationLiveData = MutableLiveData<Location>()
    private val mPulsateLocationHistoryLiveData = MutableLiveData<List<PulsateLocationHistoryDBO>>()

    // disposables
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Handle to the current polling interval, kept so a later call can stop the previous poll
     * before starting a new one.
     */
    private var mLocationDisposable: Disposable? = null

    // fence filter
    private var mListFilter = 0

    /**
     * Builds a fresh list on every read by querying the debug manager for the set that mListFilter
     * selects: 0 gives all geofences, 1 active geofences and 2 active polygons. Any other value,
     * such as 3, matches no branch and yields an empty list.
     */
    private val pulsateFences: List<PulsateFence>
        get() {
            val pulsateFences: MutableList<PulsateFence> = ArrayList()
            when (mListFilter) {
                1 -> {
                    // active
                    pulsateFences.addAll(Pulsate.mPulsateDaggerComponent.pulsateDebugManager()
                            .activeGeofences)
                }
                2 -> {
                    pulsateFences.addAll(Pulsate.mPulsateDaggerComponent.pulsateDebugManager()
                            .activePolygons)
                }
                0 -> {
                    pulsateFences.addAll(Pulsate.mPulsateDaggerComponent.pulsateDebugManager()
                            .allGeofences)
                }
            }
            return pulsateFences
        }

    /**
     * Each call restarts polling: the previous interval is disposed first so repeated calls don't
     * stack timers, and the same LiveData instance is returned every time.
     */
    fun getLastKnownLocationUpdates(): LiveData<Location> {
        if (mLocationDisposable != null) mLocationDisposable!!.dispose()

        // The first tick arrives 10 seconds after subscribing and then every 10 seconds, so the
        // LiveData keeps its old value until the first reply; ticks are delivered on the main
        // thread.
        Observable.interval(10, 10, TimeUnit.SECONDS, Schedulers.computation())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    mLocationDisposable = d
                    mCompositeDisposable.add(d)
                }

                override fun onNext(l: Long) {
                    Pulsate.mPulsateDaggerComponent.pulsateManager()
                        .getLastKnownLocation(object: IPulsateValueListener<Location> {
                            override fun onSuccess(location: Location) {
                                mLocationLiveData.setValue(location)
                            }

                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                            }
                        })
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {}
            })
        return mLocationLiveData
    }

    val locationHistory: LiveData<List<PulsateLocationHistoryDBO>>
        get() = mPulsateLocationHistoryLiveData

    val pulsateFencesLiveData: LiveData<List<PulsateFence>>
        get() = mPulsateFencesLiveData

    /**
     * Fires one query against the data manager and publishes its result once, so call again to
     * refresh; an error is only printed and leaves the previous value in place.
     */
    fun getPulsateLocationHistory() {
        Pulsate.mPulsateDaggerComponent.dataManager().locationHistory
            .subscribe(object : SingleObserver<List<PulsateLocationHistoryDBO>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(locationHistory: List<PulsateLocationHistoryDBO>) {
                    mPulsateLocationHistoryLiveData.setValue(locationHistory)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    /*
     *   disposables
     */
    override fun onCleared() {
        super.onCleared()
        // Clearing the composite also disposes the polling interval, because onSubscribe added it
        // there.
        mCompositeDisposable.clear()
        if (mLocationDisposable != null) mLocationDisposable!!.dispose()
    }

    fun refreshAllData() {
        mPulsateFencesLiveData.setValue(pulsateFences)
    }

    fun setListFilter(fenceType: Int) {
        mListFilter = fenceType
        // The filter is stored before recomputing because the pulsateFences getter reads
        // mListFilter.
        mPulsateFencesLiveData.setValue(pulsateFences)
    }

    init {
        // Pushes the list for the default filter 0 so observers get data right after construction.
        mPulsateFencesLiveData.setValue(pulsateFences)
    }
}
