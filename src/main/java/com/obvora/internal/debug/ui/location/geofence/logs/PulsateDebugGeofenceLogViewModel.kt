package com.obvora.internal.debug.ui.location.geofence.logs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvora.internal.Pulsate
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * @hide
 * Pulsate Debug Geofence log View Model. This view model loads the Geofence logs
 * from the database and exposes them as live data
 */
class PulsateDebugGeofenceLogViewModel : ViewModel() {

    /**
     * All three loaders write into this one LiveData. Whichever query succeeds last decides what
     * observers see. Both the list and its elements may be null.
     */
    private val mPulsateGeofenceLogsLiveData = MutableLiveData<List<PulsateGeofenceLogDBO?>?>()

    val allPulsateGeofenceLogsLiveData: LiveData<List<PulsateGeofenceLogDBO?>?>
        get() = mPulsateGeofenceLogsLiveData

    /**
     * Get all of the geofence logs from the database
     */
    fun getAllPulsateGeofenceLogs() {
        Pulsate.mPulsateDaggerComponent.dataManager().allPulsateGeofenceLogs
            .subscribe(object : SingleObserver<List<PulsateGeofenceLogDBO?>?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(pulsateGeofenceLogDBOS: List<PulsateGeofenceLogDBO?>) {
                    mPulsateGeofenceLogsLiveData.value = pulsateGeofenceLogDBOS
                }

                override fun onError(e: Throwable) {
                    // A failure is only printed. The LiveData keeps its previous list, so the
                    // screen goes on showing the last successful result.
                    e.printStackTrace()
                }
            })
    }

    /**
     * Get the geofence logs whose status is a failed geofence event
     */
    fun getAllPulsateGeofenceLogsWithError() {
        // The filter is this literal status text, so the error view depends on it matching the
        // stored status exactly.
        Pulsate.mPulsateDaggerComponent.dataManager().getPulsateGeofenceLogWithStatus("GEOFENCE EVENT FAIL")
            .subscribe(object : SingleObserver<List<PulsateGeofenceLogDBO?>?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(pulsateGeofenceLogDBOS: List<PulsateGeofenceLogDBO?>) {
                    mPulsateGeofenceLogsLiveData.value = pulsateGeofenceLogDBOS
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    /**
     * Get the geofence logs matching the search text
     */
    fun getPulsateGeofenceLogsWithSearch(search: String) {
        // The text is wrapped in % on both sides, the SQL LIKE wildcard: "home" becomes "%home%"
        // and matches anywhere in a field. An empty search becomes "%%" and matches every row. A %
        // or _ typed by the user also acts as a wildcard.
        Pulsate.mPulsateDaggerComponent.dataManager().getPulsateGeofenceLogsWithSearch("%$search%")
            .subscribe(object : SingleObserver<List<PulsateGeofenceLogDBO?>?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(pulsateGeofenceLogDBOS: List<PulsateGeofenceLogDBO?>) {
                    mPulsateGeofenceLogsLiveData.value = pulsateGeofenceLogDBOS
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    /**
     * Delete all geofence logs in the databse
     */
    fun deleteAllLogs() {
        // The LiveData is not reloaded here, so observers keep the old logs until one of the
        // loaders runs again.
        Pulsate.mPulsateDaggerComponent.dataManager().deletePulsateGeofenceLogs()
    }
}
