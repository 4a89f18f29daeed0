/*
 * Shares state between the beacon debug screens. Click events and tab visibility go out through
 * PublishSubjects, while beacon and log lists are held in LiveData. Callers push events through
 * the click methods and setEventsVisibility, and listen through the getters, which add io
 * subscription and main-thread delivery. Log loaders subscribe to data manager queries, write
 * their results to one shared LiveData, and keep their disposables in a composite that onCleared
 * clears.
 */
package com.obvora.internal.debug.ui.location.beacon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvora.internal.Pulsate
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
     * These subjects replay nothing, so a subscriber sees only events sent after it subscribes.
     */
    private val mOnSearchClickSubject = PublishSubject.create<String>()
    private val mOnShareClickSubject = PublishSubject.create<Boolean>()
    private val mOnDeleteClickSubject = PublishSubject.create<Boolean>()
    private val mOnFabClickSubject = PublishSubject.create<Boolean>()
    private val mEventsVisibilitySubject = PublishSubject.create<Boolean>()
    private val mBeaconsLiveData = MutableLiveData<List<Beacon>>()
    /**
     * Filled by all three log loaders, so whichever query finishes last decides what observers
     * see.
     */
    private val mPulsateBeaconLogsLiveData = MutableLiveData<List<PulsateBeaconLogDBO>>()

    private val mCompositeDisposable = CompositeDisposable()

    private val visibleBeacons: List<Beacon>
        get() {
            val beacons = Pulsate.mPulsateDaggerComponent
                    .pulsateDebugManager()
                    .visibleBeacons
            // Copies the map's keys into a new list, so later changes to the map do not alter the
            // returned list.
            return ArrayList(beacons.keys)
        }

    /**
     * Each read of these getters builds a new chain on the same subject, so every subscriber gets
     * its own main-thread delivery.
     */
    val eventsVisibilitySubject: Observable<Boolean>
        get() = mEventsVisibilitySubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    val onDeleteClickSubject: Observable<Boolean>
        get() = mOnDeleteClickSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    val onFabClickSubject: Observable<Boolean>
        get() = mOnFabClickSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    val onSearchClickSubject: Observable<String>
        get() = mOnSearchClickSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    val onShareClickSubject: Observable<Boolean>
        get() = mOnShareClickSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    fun deleteAllLogs() {
        Pulsate.mPulsateDaggerComponent
                .dataManager()
                .deletePulsateBeaconLogs()
    }

    fun getAllBeacons(): Unit? {
        val beaconsList = Pulsate.mPulsateDaggerComponent.pulsateDebugManager().allBeacons
        val builtBeacons: MutableList<Beacon> = ArrayList()
        // Each stored entry becomes a Beacon built from its uuid, major and minor. An entry the
        // Builder rejects with IllegalArgumentException is logged and skipped, so the result can
        // be shorter than allBeacons.
        for (b in beaconsList) {
            try {
                val foundBeacon = Beacon.Builder()
                        .setId1(b.uuid)
                        .setId2(b.major)
                        .setId3(b.minor)
                        .build()
                builtBeacons.add(foundBeacon)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        // Setting value directly must happen on the main thread, so getAllBeacons has to be called
        // from it.
        mBeaconsLiveData.value = builtBeacons
        return Unit
    }

    fun getAllPulsateBeaconLogs(): Unit? {
        Pulsate.mPulsateDaggerComponent
                .dataManager()
                .allPulsateBeaconLogs
                .subscribe(object : SingleObserver<List<PulsateBeaconLogDBO>> {
                    override fun onSuccess(pulsateBeaconLogDBOS: List<PulsateBeaconLogDBO>) {
                        mPulsateBeaconLogsLiveData.value = pulsateBeaconLogDBOS
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                    }
                })
        return Unit
    }

    fun getAllPulsateBeaconLogsLiveData(): LiveData<List<PulsateBeaconLogDBO>> {
        return mPulsateBeaconLogsLiveData
    }

    fun getAllPulsateBeaconLogsWithError(): Unit? {
        // Status value passed to the data manager to select failed beacon events.
        val EVENT_FAIL = "BEACON EVENT FAIL"
        Pulsate.mPulsateDaggerComponent
                .dataManager().getPulsateBeaconLogWithStatus(EVENT_FAIL).subscribe(object : SingleObserver<List<PulsateBeaconLogDBO>> {
                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                    }

                    override fun onSuccess(pulsateBeaconLogDBOMutableList: List<PulsateBeaconLogDBO>) {
                        mPulsateBeaconLogsLiveData.value = pulsateBeaconLogDBOMutableList
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
        return Unit
    }

    fun getBeaconsLiveData(): LiveData<List<Beacon>> {
        return mBeaconsLiveData
    }

    fun getPulsateBeaconLogsWithSearch(searchTerm: String) {
        // The term is wrapped in percent signs, so "door" becomes "%door%", which is the SQL LIKE
        // pattern for a match anywhere in the text.
        Pulsate.mPulsateDaggerComponent.dataManager().getPulsateBeaconLogsWithSearch("%$searchTerm%")
                .subscribe(object : SingleObserver<List<PulsateBeaconLogDBO>> {
                    override fun onSuccess(pulsateBeaconLogDBOS: List<PulsateBeaconLogDBO>) {
                        mPulsateBeaconLogsLiveData.value = pulsateBeaconLogDBOS
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                    }
                })
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any query still running, so none writes to the LiveData after the ViewModel is
        // cleared.
        mCompositeDisposable.clear()
    }

    fun onDeleteClick() {
        mOnDeleteClickSubject.onNext(true)
    }

    fun onFabClick() {
        // The click methods emit true only as a signal; subscribers react to the event, not the
        // value.
        mOnFabClickSubject.onNext(true)
    }

    fun onSearchClick(searchTerm: String) {
        mOnSearchClickSubject.onNext(searchTerm)
    }

    fun onShareClick() {
        mOnShareClickSubject.onNext(true)
    }

    fun setEventsVisibility(visibility: Boolean) {
        // Drives the activity's toolbar while the activity is resumed: true shows it and false
        // hides it.
        mEventsVisibilitySubject.onNext(visibility)
    }
}
