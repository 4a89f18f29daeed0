/*
 * Shows a list of fences in a RecyclerView and turns taps on them into events for listeners. Each
 * fence picks one of two row layouts by its type. Polygonal fences get a name and guid card whose
 * whole surface emits a show event, while other fences get a fuller card with separate show, copy
 * and trigger buttons. Taps are pushed into three PublishSubjects by the companion helpers and
 * read through the matching Observable properties, and setPulsateFences replaces the whole list
 * and redraws every row.
 */
package com.obvora.internal.debug.ui.location.geofence.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvora.databinding.DebugGeofenceItemBinding
import com.obvora.databinding.DebugGeofenceItemPolygonBinding
import com.obvora.internal.data.model.location.PulsateFence
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.model.location.PulsatePolygonalGeofence
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.PublishSubject

class PulsateDebugMapListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each subject passes a tap only to observers subscribed at that moment; nothing is replayed
     * to later subscribers.
     */
    private val mOnCopyFenceClickSubject = PublishSubject.create<PulsateFence>()
    private val mOnShowFenceClickSubject = PublishSubject.create<PulsateFence>()
    private val mOnTriggerFenceClickSubject = PublishSubject.create<PulsateFence>()
    /**
     * The adapter's own copy of the fences shown; only setPulsateFences changes it, and adapter
     * positions index straight into it.
     */
    private val mPulsateFences = ArrayList<PulsateFence?>()
    override fun getItemViewType(position: Int): Int {
        // The polygonal test runs first, and anything else, including a null entry, falls back to
        // GEOFENCE_ITEM, so the casts in onBindViewHolder need each entry to be a non-null
        // PulsateGeofence or PulsatePolygonalGeofence.
        return when {
            mPulsateFences[position] is PulsatePolygonalGeofence -> {
                POLYGONAL_GEOFENCE_ITEM
            }
            mPulsateFences[position] is PulsateGeofence -> {
                GEOFENCE_ITEM
            }
            else -> GEOFENCE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // viewType comes from getItemViewType, so only 0 or 1 arrives here; the else branch builds
        // the plain geofence card as a fallback.
        holder = when (viewType) {
            POLYGONAL_GEOFENCE_ITEM -> {
                val binding = DebugGeofenceItemPolygonBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                PolygonViewHolder(binding)
            }
            GEOFENCE_ITEM -> {
                val binding = DebugGeofenceItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                GeofenceViewHolder(binding)
            }
            else -> {
                val binding = DebugGeofenceItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                GeofenceViewHolder(binding)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branches on the holder's own view type, which matches the layout that onCreateViewHolder
        // inflated for it.
        when (holder.itemViewType) {
            POLYGONAL_GEOFENCE_ITEM -> {
                val polygonalGeofence = mPulsateFences[position] as PulsatePolygonalGeofence
                val polygonViewHolder = holder as PolygonViewHolder
                polygonViewHolder.bind(polygonalGeofence)
                // Listeners are set on every bind because recycled holders move between positions;
                // a new listener replaces the old one, so a tap reports the fence now shown rather
                // than one bound earlier.
                polygonViewHolder.mBinding.root.setOnClickListener {
                    onShowPolygonGeofenceClick(
                        this,
                        polygonalGeofence,
                        it
                    )
                }
            }
            GEOFENCE_ITEM -> {
                // For example, a plain PulsateGeofence at position 2 gets view type 0, is cast
                // here and bound to the card with three buttons.
                val geofence = mPulsateFences[position] as PulsateGeofence
                val geofenceViewHolder = holder as GeofenceViewHolder
                geofenceViewHolder.bind(geofence)
                geofenceViewHolder.mBinding.geofenceCardShowBtn.setOnClickListener {
                    onShowGeofenceClick(
                        this,
                        geofence,
                        it
                    )
                }
                geofenceViewHolder.mBinding.geofenceCardCopyBtn.setOnClickListener {
                    onCopyGeofenceClick(
                        this,
                        geofence,
                        it
                    )
                }
                geofenceViewHolder.mBinding.geofenceCardTriggerBtn.setOnClickListener {
                    onTriggerGeofenceClick(
                        this,
                        geofence,
                        it
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mPulsateFences.size
    }

    /**
     * Each read builds a new chain over the same subject, and observeOn hands every tap to the
     * Android main thread, so subscribers can update views directly.
     */
    val onCopyFenceClickSubject: Observable<PulsateFence>
        get() = mOnCopyFenceClickSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    val onShowFenceClickSubject: Observable<PulsateFence>
        get() = mOnShowFenceClickSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    val onTriggerFenceClickSubject: Observable<PulsateFence>
        get() = mOnTriggerFenceClickSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The given elements are copied into mPulsateFences, so later changes to the caller's list
     * show only after this is called again; notifyDataSetChanged then rebinds every row with no
     * per-item diff.
     */
    fun setPulsateFences(pulsateFences: List<PulsateFence?>) {
        mPulsateFences.clear()
        mPulsateFences.addAll(pulsateFences)
        notifyDataSetChanged()
    }

    internal class GeofenceViewHolder(val mBinding: DebugGeofenceItemBinding) :
        RecyclerView.ViewHolder(mBinding.root) {
        fun bind(pulsateGeofence: PulsateGeofence) {
            // Kotlin string concatenation writes a null value as the text null instead of
            // throwing.
            mBinding.geofenceCardName.text = "Name: " + pulsateGeofence.name
            mBinding.geofenceCardGuid.text = "Guid: " + pulsateGeofence.guid
            mBinding.geofenceCardLat.text = "Lat: " + pulsateGeofence.lat
            mBinding.geofenceCardLng.text = "Lng: " + pulsateGeofence.lng
            mBinding.geofenceCardRadius.text = "Radius: " + pulsateGeofence.radius
            mBinding.geofenceCardDistance.text = "Distance: " + pulsateGeofence.distance
        }

    }

    internal class PolygonViewHolder(val mBinding: DebugGeofenceItemPolygonBinding) :
        RecyclerView.ViewHolder(mBinding.root) {
        fun bind(polygonalGeofence: PulsatePolygonalGeofence) {
            // java.lang.String.format with %s likewise writes a null name or guid as the text
            // null.
            mBinding.idgName.text = java.lang.String.format(
                "Name: %s",
                polygonalGeofence.name
            )
            mBinding.idgGuid.text = java.lang.String.format(
                "Guid: %s",
                polygonalGeofence.guid
            )
        }

    }

    companion object {
        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        private const val GEOFENCE_ITEM = 0
        private const val POLYGONAL_GEOFENCE_ITEM = 1
        /**
         * Companion helpers reach the subjects only through the adapter passed in, which the click
         * lambdas supply as this.
         */
        private fun onTriggerGeofenceClick(
            adapter: PulsateDebugMapListAdapter,
            geofence: PulsateGeofence, view: View
        ) {
            adapter.mOnTriggerFenceClickSubject.onNext(geofence)
        }

        private fun onShowGeofenceClick(
            adapter: PulsateDebugMapListAdapter,
            geofence: PulsateGeofence, view: View
        ) {
            adapter.mOnShowFenceClickSubject.onNext(geofence)
        }

        private fun onCopyGeofenceClick(
            adapter: PulsateDebugMapListAdapter,
            geofence: PulsateGeofence, view: View
        ) {
            adapter.mOnCopyFenceClickSubject.onNext(geofence)
        }

        private fun onShowPolygonGeofenceClick(
            adapter: PulsateDebugMapListAdapter,
            polygonalGeofence: PulsatePolygonalGeofence, view: View
        ) {
            // A polygonal fence goes into the same show subject as a plain geofence, so show
            // subscribers receive both kinds typed only as PulsateFence.
            adapter.mOnShowFenceClickSubject.onNext(polygonalGeofence)
        }
    }
}
