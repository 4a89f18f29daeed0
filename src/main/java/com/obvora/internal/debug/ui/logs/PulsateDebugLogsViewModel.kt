/*
 * Backs the debug logs screen with two kinds of output: LiveData for fence lists and geofence log
 * lists, and PublishSubject streams that relay UI clicks and map visibility to whoever subscribes.
 * Fence lists are read synchronously from the debug manager through the pulsateFences getter and
 * filtered by mListFilter. Log lists come from one-shot database queries whose results all land in
 * the same LiveData, so the last query to finish decides what observers see. Click methods such as
 * onSearchClick only emit; any reaction, like running getPulsateGeofenceLogsWithSearch, belongs to
 * the subscriber.
 */
package com.obvora.internal.debug.ui.logs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.SingleObserver

import com.obvora.internal.Pulsate
import com.obvora.internal.data.model.location.PulsateFence
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.ArrayList

class PulsateDebugLogsViewModel : ViewModel() {

    // subjects
    private val mOnSearchClickSubject = PublishSubject.create<String>()
    /**
     * PublishSubjects hold no value: an emission reaches only observers subscribed at that moment,
     * so clicks made before anyone subscribes are dropped.
     */
    private val mOnShareClickSubject = PublishSubject.create<Boolean>()
    private val mOnDeleteClickSubject = PublishSubject.create<Boolean>()
    private val mOnFabClickSubject = PublishSubject.create<Boolean>()
    private val mMapVisibilitySubject = PublishSubject.create<Boolean>()

    // live data
    private val mPulsateFencesLiveData = MutableLiveData<List<PulsateFence>>()
    /**
     * Shared by the all-logs, failure-only and search queries; each query overwrites the previous
     * list.
     */
    private val mPulsateGeofenceLogsLiveData = MutableLiveData<List<PulsateGeofenceLogDBO>>()

    // disposables
    private val mCompositeDisposable = CompositeDisposable()

    // fence filter
    private var mListFilter = 0
    
    /**
     * Here filter 0 merges active geofences followed by active polygons, 1 gives active geofences
     * only and 2 active polygons only. Any other value matches no branch and leaves the list
     * empty.
     */
    private val pulsateFences: List<PulsateFence>
        get() {
            val pulsateFences: MutableList<PulsateFence> = ArrayList()
            when (mListFilter) {
                1 -> {
                    // active
                    pulsateFences.addAll(
                        Pulsate.mPulsateDaggerComponent.pulsateDebugManager()
                            .activeGeofences
                    )
                }

                2 -> {
                    pulsateFences.addAll(
                        Pulsate.mPulsateDaggerComponent.pulsateDebugManager()
                            .activePolygons
                    )
                }
                0 -> {
                    pulsateFences.addAll(
                        Pulsate.mPulsateDaggerComponent.pulsateDebugManager()
                            .activeGeofences
                    )
                    pulsateFences.addAll(
                        Pulsate.mPulsateDaggerComponent.pulsateDebugManager()
                            .activePolygons
                    )
                }
            }
            return pulsateFences
        }

    /**
     * Publishes the list for the default filter 0 at construction, then clears the composite
     * disposable.
     */
    init {
        mPulsateFencesLiveData.setValue(pulsateFences)
        subscribeToPulsateGeofenceLogsDatabase()
    }

    private fun subscribeToPulsateGeofenceLogsDatabase() {
        mCompositeDisposable.clear()
    }

    /*
     *  grab data
     */
    fun deleteAllLogs() {
        Pulsate.mPulsateDaggerComponent.dataManager().deletePulsateGeofenceLogs()
    }

    /**
     * Loads every geofence log once into the shared LiveData; the returned Unit carries no result,
     * which arrives through allPulsateGeofenceLogsLiveData instead.
     */
    fun getAllPulsateGeofenceLogs(): Unit? {
        Pulsate.mPulsateDaggerComponent.dataManager()
            .allPulsateGeofenceLogs
            .subscribe(object : SingleObserver<List<PulsateGeofenceLogDBO>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(pulsateGeofenceLogDBOS: List<PulsateGeofenceLogDBO>) {
                    mPulsateGeofenceLogsLiveData.setValue(pulsateGeofenceLogDBOS)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
        return Unit
    }

    val allPulsateGeofenceLogsLiveData: LiveData<List<PulsateGeofenceLogDBO>>
        get() {
            return mPulsateGeofenceLogsLiveData
        }

    fun getAllPulsateGeofenceLogsWithError(): Unit? {
        // Loads only logs whose status equals "GEOFENCE EVENT FAIL", replacing whatever list the
        // shared LiveData held.
        Pulsate.mPulsateDaggerComponent.dataManager()
            .getPulsateGeofenceLogWithStatus("GEOFENCE EVENT FAIL")
            .subscribe(object :
                SingleObserver<List<PulsateGeofenceLogDBO>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(pulsateGeofenceLogDBOS: List<PulsateGeofenceLogDBO>) {
                    mPulsateGeofenceLogsLiveData.setValue(pulsateGeofenceLogDBOS)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
        return Unit
    }

    /**
     * Every call builds a new chain over the same subject, and observeOn moves delivery to the
     * main thread; the click getters below follow the same pattern.
     */
    fun getMapVisibilitySubject(): Observable<Boolean> {
        return mMapVisibilitySubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // grab subjects
    val onDeleteClickSubject: Observable<Boolean>
        get() = mOnDeleteClickSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    val onFabClickSubject: Observable<Boolean>
        get() = mOnFabClickSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Emits the raw submitted text, which a subscriber can pass to
     * getPulsateGeofenceLogsWithSearch.
     */
    val onSearchClickSubject: Observable<String>
        get() = mOnSearchClickSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    val onShareClickSubject: Observable<Boolean>
        get() = mOnShareClickSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    // live data
    val pulsateFencesLiveData: LiveData<List<PulsateFence>>
        get() {
            return mPulsateFencesLiveData
        }

    fun getPulsateGeofenceLogsWithSearch(search: String) {
        // Wraps the term in percent signs before querying, so "gate" becomes "%gate%".
        Pulsate.mPulsateDaggerComponent.dataManager()
            .getPulsateGeofenceLogsWithSearch("%" + search + "%")
            .subscribe(object :
                SingleObserver<List<PulsateGeofenceLogDBO>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(pulsateGeofenceLogDBOS: List<PulsateGeofenceLogDBO>) {
                    mPulsateGeofenceLogsLiveData.setValue(pulsateGeofenceLogDBOS)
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
        // Releases whatever the composite holds; the one-shot queries in this class do not add
        // their subscriptions to it.
        mCompositeDisposable.clear()
    }

    // send on new subscriptions
    fun onDeleteClick() {
        mOnDeleteClickSubject.onNext(true)
    }

    fun onFabClick() {
        mOnFabClickSubject.onNext(true)
    }

    fun onSearchClick(search: String) {
        mOnSearchClickSubject.onNext(search)
    }

    fun onShareClick() {
        mOnShareClickSubject.onNext(true)
    }

    fun refreshAllData() {
        mPulsateFencesLiveData.setValue(pulsateFences)
    }

    fun setListFilter(fenceType: Int) {
        mListFilter = fenceType
        // The filter is stored first because the getter reads it when recomputing the list.
        mPulsateFencesLiveData.setValue(pulsateFences)
    }

    fun setMapVisibility(visible: Boolean) {
        // Relays visibility to current subscribers of getMapVisibilitySubject; if none exist, the
        // value is lost.
        mMapVisibilitySubject.onNext(visible)
    }
}
