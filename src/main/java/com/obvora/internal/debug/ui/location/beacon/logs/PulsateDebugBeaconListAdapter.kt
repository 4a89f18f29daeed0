/*
 * Shows beacon log records in a RecyclerView with a single row layout, keeping its own copy of the
 * list and updating it by diff. setBeaconLogList sorts the old and new lists newest first, diffs
 * them with PulsateBeaconLogDiffUtilCallback, swaps the contents and then dispatches the changes.
 * Tapping a row toggles its details and stores that state on the log object itself. A long press
 * pushes the log into a subject that callers read through getOnCopyBeaconLogClickSubject.
 */
package com.obvora.internal.debug.ui.location.beacon.logs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import bf.b_2

import com.obvora.databinding.DebugBeaconItemLogBinding
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.Collections
import java.util.Comparator

import sf.a_2

internal class PulsateDebugBeaconListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Emits the log of each long-pressed row; only the adapter itself calls onNext, since the
     * subject is private.
     */
    private val mOnCopyBeaconLogClickSubject: PublishSubject<PulsateBeaconLogDBO> = PublishSubject.create()

    private val mBeaconLogs: MutableList<PulsateBeaconLogDBO> = arrayListOf()

    override fun getItemCount(): Int {
        return mBeaconLogs.size
    }

    override fun getItemViewType(position: Int): Int {
        return BEACON_LOG_ITEM
    }

    fun getOnCopyBeaconLogClickSubject(): Observable<PulsateBeaconLogDBO> {
        return mOnCopyBeaconLogClickSubject
            .l(a_2.c)
            .i(b_2.a())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val beaconLog = mBeaconLogs[position]

        (holder as BeaconLogViewHolder).bind(beaconLog)
        // Listeners are set again on every bind so they capture the log now at this position, not
        // one from an earlier use of the recycled holder.
        holder.mBinding.root.setOnClickListener {
            // Expanded state lives on the log object, so bind restores it when the row is
            // recycled; the view is changed directly, with no notify call.
            beaconLog.isExpanded = !beaconLog.isExpanded
            if (!beaconLog.isExpanded) holder.mBinding.idgDetails.visibility = View.GONE
            else holder.mBinding.idgDetails.visibility = View.VISIBLE
        }
        holder.mBinding.root.setOnLongClickListener {
            mOnCopyBeaconLogClickSubject.onNext(beaconLog)
            true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DebugBeaconItemLogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BeaconLogViewHolder(binding)
    }

    fun setBeaconLogList(beaconLogs: MutableList<PulsateBeaconLogDBO>) {
        // Both lists are sorted in place before diffing, so positions in the old and new lists
        // follow the same order; the caller's list is reordered as well.
        Collections.sort(mBeaconLogs, BeaconLogComparator())
        Collections.sort(beaconLogs, BeaconLogComparator())
        val diffCallback = PulsateBeaconLogDiffUtilCallback(mBeaconLogs, beaconLogs)

        val diffResults = DiffUtil.calculateDiff(diffCallback)
        // Contents are swapped before dispatching so that any adapter calls triggered by the
        // updates already see the new list.
        mBeaconLogs.clear()
        mBeaconLogs.addAll(beaconLogs)
        diffResults.dispatchUpdatesTo(AdapterListUpdateCallback(this))
    }

    internal class BeaconLogViewHolder(val mBinding: DebugBeaconItemLogBinding) : RecyclerView.ViewHolder(mBinding.root) {
        fun bind(beaconLog: PulsateBeaconLogDBO) {
            if (!beaconLog.isExpanded) mBinding.idgDetails.visibility = View.GONE
            else mBinding.idgDetails.visibility = View.VISIBLE

            mBinding.idbEvent.text = beaconLog.beaconEvent
            mBinding.idbTime.text = beaconLog.readableTime

            mBinding.idbUuid.text = String.format("UUID: %s", beaconLog.beaconUuid)
            mBinding.idbMajorMinor.text = String.format("Major: %s, Minor: %s", beaconLog.beaconMajor, beaconLog.beaconMinor)
            mBinding.idbStatus.text = beaconLog.beaconEventStatus
            mBinding.idbStatusMessage.text = beaconLog.beaconEventStatusMessage
            mBinding.idgDetails.text = beaconLog.beaconEventDetails
        }
    }

    // Newest event time first
    internal class BeaconLogComparator : Comparator<PulsateBeaconLogDBO> {
        override fun compare(item1: PulsateBeaconLogDBO, item2: PulsateBeaconLogDBO): Int {
            // Example: event times 100 and 250 give signum(250 - 100) = 1, so the log at 250 sorts
            // first.
            return java.lang.Long.signum(item2.beaconEventTime - item1.beaconEventTime)
        }
    }

    companion object {
        private const val BEACON_LOG_ITEM = 0
    }
}
