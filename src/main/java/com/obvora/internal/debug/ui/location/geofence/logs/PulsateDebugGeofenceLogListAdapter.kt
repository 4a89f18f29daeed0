/*
 * Shows geofence log entries in a RecyclerView. Tapping a row opens or shuts its details field,
 * and long-pressing a row publishes its entry. setPulsateGeofenceLogs sorts the old and new lists
 * newest-first, diffs them and then swaps the backing list, so the RecyclerView is told only about
 * rows that changed. Long-pressed entries go into a PublishSubject, which callers read through
 * onCopyGeofenceLogClickSubject and receive on the main thread.
 */
package com.obvora.internal.debug.ui.location.geofence.logs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.obvora.databinding.DebugGeofenceItemLogBinding
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Collections

internal class PulsateDebugGeofenceLogListAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Emits each long-pressed entry; a PublishSubject keeps nothing back, so only presses made
     * while a subscriber is attached are delivered.
     */
    private val mOnCopyGeofenceLogClickSubject =
        PublishSubject.create<PulsateGeofenceLogDBO>()
    /**
     * Backing list for getItemCount and onBindViewHolder; only setPulsateGeofenceLogs replaces its
     * contents, and only after the diff is computed.
     */
    private val mPulsateGeofenceLogs: MutableList<PulsateGeofenceLogDBO>

    init {
        mPulsateGeofenceLogs = ArrayList()
    }

    override fun getItemCount(): Int {
        return mPulsateGeofenceLogs.size
    }

    override fun getItemViewType(position: Int): Int {
        return GEOFENCE_LOG_ITEM
    }

    /**
     * Each read wraps the subject anew; observeOn moves delivery to the main thread, so
     * subscribers may touch views directly.
     */
    val onCopyGeofenceLogClickSubject: Observable<PulsateGeofenceLogDBO>
        get() = mOnCopyGeofenceLogClickSubject.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val logItem: PulsateGeofenceLogDBO = mPulsateGeofenceLogs.get(position)
        (holder as GeofenceLogViewHolder?)!!.bind(logItem)
        // The expanded flag is stored on the log item itself, so bind restores the details
        // visibility when a row is reused; this listener flips the flag and updates the view
        // without a rebind.
        holder.mBinding.root
            .setOnClickListener(View.OnClickListener { v: View? ->
                logItem.isExpanded = !logItem.isExpanded
                if (!logItem.isExpanded) {
                    holder.mBinding.idgDetails.visibility = View.GONE
                } else {
                    holder.mBinding.idgDetails.visibility = View.VISIBLE
                }
            })
        // Returning true consumes the long press, so the tap listener above does not also toggle
        // the row.
        holder.mBinding.root
            .setOnLongClickListener(View.OnLongClickListener { v: View? ->
                mOnCopyGeofenceLogClickSubject.onNext(logItem)
                true
            })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater
            .from(parent.context)
        val pbinding: DebugGeofenceItemLogBinding = DebugGeofenceItemLogBinding
            .inflate(inflater, parent, false)
        return GeofenceLogViewHolder(pbinding)
    }

    /**
     * Both lists must be in the same order for the diff to line positions up; for example, old
     * entries at times 100 and 300 become [300, 100] before they are compared.
     */
    fun setPulsateGeofenceLogs(geofenceLogs: List<PulsateGeofenceLogDBO>) {
        Collections.sort(mPulsateGeofenceLogs, GeofenceLogComparator())
        Collections.sort(geofenceLogs, GeofenceLogComparator())
        val geofenceLogDiffCallback = PulsateGeofenceLogDiffUtilCallback(
            mPulsateGeofenceLogs, geofenceLogs
        )
        // The callback was handed this same list object, so the diff must be computed before the
        // clear below; clearing first would compare the new list against an empty one.
        val diff = DiffUtil.calculateDiff(geofenceLogDiffCallback)
        mPulsateGeofenceLogs.clear()
        mPulsateGeofenceLogs.addAll(geofenceLogs)
        // Dispatching after the swap means the item count already matches the insert, remove and
        // change notifications the adapter receives.
        diff.dispatchUpdatesTo(AdapterListUpdateCallback(this))
    }

    internal class GeofenceLogViewHolder(val mBinding: DebugGeofenceItemLogBinding) :
        RecyclerView.ViewHolder(mBinding.root) {
        /**
         * Visibility is set on every bind because a recycled holder may still show the details of
         * a previously expanded row.
         */
        fun bind(logItem: PulsateGeofenceLogDBO) {
            if (!logItem.isExpanded) {
                mBinding.idgDetails.visibility = View.GONE
            } else {
                mBinding.idgDetails.visibility = View.VISIBLE
            }
            mBinding.idgEvent.setText(logItem.getReadableEvent())
            mBinding.idgTime.setText(logItem.getReadableTime())
            mBinding.idgName.setText(
                String.format(
                    "Name: %s",
                    logItem.geofenceName
                )
            )
            mBinding.idgGuid.setText(String.format("Guid: %s", logItem.geofenceGuid))
            mBinding.idgStatus.setText(logItem.geofenceEventStatus)
            mBinding.idgStatusMessage
                .setText(logItem.geofenceEventStatusMessage)
            mBinding.idgDetails.setText(logItem.geofenceEventDetails)
        }
    }

    /**
     * Orders entries newest first: with item1 at 100 and item2 at 300, signum(300 - 100) is 1, so
     * item1 sorts after item2.
     */
    internal class GeofenceLogComparator : Comparator<PulsateGeofenceLogDBO> {
        override fun compare(item1: PulsateGeofenceLogDBO, item2: PulsateGeofenceLogDBO): Int {
            return java.lang.Long.signum(
                item2.geofenceEventTime - item1.geofenceEventTime
            )
        }
    }

    companion object {
        private val GEOFENCE_LOG_ITEM = 0
    }
}
