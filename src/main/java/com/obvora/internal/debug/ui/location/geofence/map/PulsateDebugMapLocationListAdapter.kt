/*
 * Lists stored location history entries in a RecyclerView, one card per entry showing its time,
 * uid, coordinates and accuracy. The only tap target is each card's show button. Its tap is pushed
 * into a PublishSubject and read on the main thread through onShowLocationClickSubject, while
 * setPulsateLocationHistory replaces all entries and redraws the list.
 */
package com.obvora.internal.debug.ui.location.geofence.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvora.databinding.DebugGeofenceItemLocationBinding
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import com.obvora.internal.features.debug.PulsateDebugUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.PublishSubject

class PulsateDebugMapLocationListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mOnShowLocationClickSubject = PublishSubject.create<PulsateLocationHistoryDBO>()
    private val mPulsateLocationHistory = ArrayList<PulsateLocationHistoryDBO>()
    /**
     * Every row uses the same layout, so the type is always LOCATION_ITEM and onCreateViewHolder
     * does not look at viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return LOCATION_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DebugGeofenceItemLocationBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return LocationViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val locationHistory = mPulsateLocationHistory[position]
        val locationViewHolder = holder as LocationViewHolder
        locationViewHolder.bind(locationHistory)
        // Set again on each bind because holders are recycled; the replaced listener means a tap
        // reports the entry most recently bound to this holder.
        locationViewHolder.mBinding.locationCardShowBtn.setOnClickListener {
            onShowLocationClick(
                this,
                locationHistory,
                it
            )
        }
    }

    override fun getItemCount(): Int {
        return mPulsateLocationHistory.size
    }

    /**
     * observeOn moves each emitted entry to the Android main thread, and observers only get taps
     * made after they subscribe, since a PublishSubject keeps none.
     */
    val onShowLocationClickSubject: Observable<PulsateLocationHistoryDBO>
        get() = mOnShowLocationClickSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Copies the entries into the adapter's own list and rebinds every row through
     * notifyDataSetChanged with no diffing; passing an empty list clears the view.
     */
    fun setPulsateLocationHistory(locationHistory: List<PulsateLocationHistoryDBO>) {
        mPulsateLocationHistory.clear()
        mPulsateLocationHistory.addAll(locationHistory)
        notifyDataSetChanged()
    }

    internal class LocationViewHolder(val mBinding: DebugGeofenceItemLocationBinding) :
        RecyclerView.ViewHolder(mBinding.root) {
        fun bind(locationHistory: PulsateLocationHistoryDBO) {
            mBinding.locationCardName.text = String.format(
                "Location Time: %s",
                PulsateDebugUtils.getReadableTime(locationHistory.timeMillis)
            )
            mBinding.locationCardGuid.text = String.format("UUID: %s", locationHistory.uid)
            mBinding.locationCardLat.text = String.format("Lat: %s", locationHistory.latitude)
            mBinding.locationCardLng.text = String.format("Lng: %s", locationHistory.longitude)
            mBinding.locationCardAccuracy.text =
                String.format("Accuracy: %s", locationHistory.accuracy)
        }

    }

    companion object {
        private const val LOCATION_ITEM = 0
        /**
         * Reaches the subject only through the adapter passed in, which the click lambda in
         * onBindViewHolder supplies as this.
         */
        private fun onShowLocationClick(
            adapter: PulsateDebugMapLocationListAdapter,
            locationHistory: PulsateLocationHistoryDBO, view: View
        ) {
            adapter.mOnShowLocationClickSubject.onNext(locationHistory)
        }
    }
}
