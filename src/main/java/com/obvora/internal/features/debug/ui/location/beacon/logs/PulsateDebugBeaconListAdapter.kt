/*
 * Shows beacon log records in a RecyclerView, newest first, using one row layout whose details
 * part can be expanded. setBeaconLogList sorts the incoming list, diffs it against the current one
 * with PulsateBeaconLogDiffUtilCallback, and dispatches only the changes. Each row's expanded
 * state lives on the log object itself, so bind and the click listener read and flip the same
 * flag.
 */
package com.obvora.internal.features.debug.ui.location.beacon.logs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.obvora.databinding.DebugBeaconItemLogBinding
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class PulsateDebugBeaconListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    private val mOnCopyBeaconLogClickSubject = PublishSubject.create<PulsateBeaconLogDBO>()

    private val mBeaconLogs = ArrayList<PulsateBeaconLogDBO>()

    override fun getItemCount() = mBeaconLogs.size

    /**
     * There is only one row type, so every position reports 0.
     */
    override fun getItemViewType(position: Int) = BEACON_LOG_ITEM

    fun getOnCopyBeaconLogClickSubject(): Observable<PulsateBeaconLogDBO> = mOnCopyBeaconLogClickSubject.
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val beaconLog = mBeaconLogs[position]

        (holder as BeaconLogViewHolder).bind(beaconLog)

        // The flag is flipped on the log object rather than on the holder, so the state stays with
        // the record and a recycled view shows it correctly when bound again.
        holder.mBinding.root.setOnClickListener {
            beaconLog.isExpanded = !beaconLog.isExpanded

            if(!beaconLog.isExpanded) {
                holder.mBinding.idgDetails.visibility = View.GONE
            } else {
                holder.mBinding.idgDetails.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DebugBeaconItemLogBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return BeaconLogViewHolder(binding)
    }

    fun setBeaconLogList(beaconLogs: MutableList<PulsateBeaconLogDBO>) {
        // Newest events first
        Collections.sort(mBeaconLogs, BeaconLogComparator())
        // This sorts the caller's list in place, so its order changes too. Both lists are put in
        // the same order so the diff lines them up.
        Collections.sort(beaconLogs, BeaconLogComparator())

        // The callback reads mBeaconLogs itself, not a copy, so the diff has to be computed before
        // the list is cleared below. Otherwise the old size would be 0 and every row would look
        // like an insert.
        val deviceLogDiffUtilCallback = PulsateBeaconLogDiffUtilCallback(
            mBeaconLogs, beaconLogs
        )

        val diffResult = DiffUtil.calculateDiff(deviceLogDiffUtilCallback)

        mBeaconLogs.clear()
        mBeaconLogs.addAll(beaconLogs)

        //Dispatch to adapter (might be inserts/removals and/or changes)
        diffResult.dispatchUpdatesTo(this)
    }


    class BeaconLogViewHolder(val mBinding: DebugBeaconItemLogBinding) :
        RecyclerView.ViewHolder(mBinding.root) {

        /**
         * A null log shows its details, because only a non-null collapsed log hides them.
         */
        fun bind(beaconLog: PulsateBeaconLogDBO?) {
            if(beaconLog != null && !beaconLog.isExpanded) {
                mBinding.idgDetails.visibility = View.GONE
            } else {
                mBinding.idgDetails.visibility = View.VISIBLE
            }

            mBinding.idbEvent.text = beaconLog?.beaconEvent
            mBinding.idbTime.text = beaconLog?.readableTime
            mBinding.idbUuid.text = String.format("UUID: %s", beaconLog?.beaconUuid)
            mBinding.idbMajorMinor.text = String.format("Major: %s, Minor: %s", beaconLog?.beaconMajor, beaconLog?.beaconMinor);
            mBinding.idbStatus.text = beaconLog?.beaconEventStatus
            mBinding.idbStatusMessage.text = beaconLog?.beaconEventStatusMessage
            mBinding.idgDetails.text = beaconLog?.beaconEventDetails
        }
    }

    class BeaconLogComparator : Comparator<PulsateBeaconLogDBO> {
        override fun compare(item1: PulsateBeaconLogDBO, item2: PulsateBeaconLogDBO): Int {
            // Newer times sort first. For example, with item1 at 100 and item2 at 200, signum(100)
            // is 1, so item1 goes after item2. Equal times return 0.
            return java.lang.Long.signum(item2.beaconEventTime - item1.beaconEventTime)
        }
    }

    companion object {
        private const val BEACON_LOG_ITEM = 0
    }
}
