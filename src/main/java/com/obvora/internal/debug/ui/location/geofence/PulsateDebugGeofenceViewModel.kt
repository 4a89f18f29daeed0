/*
 * Relays UI events as hot Rx streams. Each on...Click or setMapVisibility call pushes one value
 * into its own PublishSubject, and the matching get... method exposes that subject as an
 * Observable delivered on the Android main thread. Subjects keep no buffer, so a subscriber sees
 * only values emitted after it subscribes.
 */
package com.obvora.internal.debug.ui.location.geofence

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

internal class PulsateDebugGeofenceViewModel : ViewModel() {
    private val mOnSearchClickSubject = PublishSubject.create<String>()
    private val mOnShareClickSubject = PublishSubject.create<Boolean>()
    private val mOnDeleteClickSubject = PublishSubject.create<Boolean>()
    private val mOnFabClickSubject = PublishSubject.create<Boolean>()
    private val mMapVisibilitySubject = PublishSubject.create<Boolean>()

    fun getOnDeleteClickSubject(): Observable<Boolean> {
        // Each getter builds a new chain on every call. observeOn moves delivery to the main
        // thread whichever thread called onNext, while subscribeOn on a subject only changes where
        // the subscription itself is made.
        return mOnDeleteClickSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getOnFabClickSubject(): Observable<Boolean> {
        return mOnFabClickSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getOnSearchClickSubject(): Observable<String> {
        return mOnSearchClickSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getOnShareClickSubject(): Observable<Boolean> {
        return mOnShareClickSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getMapVisibilitySubject(): Observable<Boolean> {
        return mMapVisibilitySubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun onDeleteClick() {
        // The payload is always true here and in the other click events; only the fact that the
        // event happened carries meaning.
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

    fun setMapVisibility(isVisible: Boolean) {
        // This is the only source of values for getMapVisibilitySubject.
        mMapVisibilitySubject.onNext(isVisible)
    }
}
