/*
 * Displays beacons as rows showing UUID and major/minor, using one view type for every row. Each
 * row's trigger and copy buttons push that row's beacon into a `PublishSubject`. The subjects are
 * exposed as Observables that deliver on the main thread, so a subscriber such as the fragment
 * reacts to clicks without touching views itself.
 */
package com.obvora.internal.debug.ui.location.beacon.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obvora.databinding.DebugBeaconItemBinding

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import org.altbeacon.beacon.Beacon

internal class PulsateDebugBeaconMapListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val BEACON_ITEM = 0
    }

    /**
     * The adapter's own copy; changes to the caller's list are not seen until `setBeaconList` runs
     * again.
     */
    private val mBeaconList = mutableListOf<Beacon>()
    /**
     * A `PublishSubject` emits only to current subscribers, so a click made while nothing is
     * subscribed is lost.
     */
    private val mOnCopyBeaconClickSubject = PublishSubject.create<Beacon>()
    private val mOnTriggerBeaconClickSubject = PublishSubject.create<Beacon>()

    override fun getItemCount(): Int = mBeaconList.size

    override fun getItemViewType(position: Int): Int = BEACON_ITEM


    /**
     * Each read builds a new chain. `subscribeOn(io)` affects only where subscription happens, and
     * `observeOn` moves each click onto the main thread.
     */
    val onCopyBeaconClickSubject: Observable<Beacon>
        get() = mOnCopyBeaconClickSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    val onTriggerBeaconClickSubject: Observable<Beacon>
        get() = mOnTriggerBeaconClickSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Replaces the entire contents and redraws every row. For example, passing an empty list
     * leaves zero rows.
     */
    fun setBeaconList(beaconList: MutableList<out Beacon>) {
        mBeaconList.clear()
        mBeaconList.addAll(beaconList)
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val beacon = mBeaconList[position]

        // Bind the item's fields
        val beaconHolder: BeaconViewHolder = holder as BeaconViewHolder
        beaconHolder.bind(beacon)

        // Bind the click listeners per item
        holder.mBinding.beaconCardTriggerBtn.setOnClickListener { mOnTriggerBeaconClickSubject.onNext(beacon) }
        // Listeners are reset on every bind because holders are recycled. Each lambda captures the
        // beacon at this position, so a reused holder never fires for its previous beacon.
        holder.mBinding.beaconCardCopyBtn.setOnClickListener { onCopyButtonClicked(beacon, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Inflated with `attachToParent` false, since RecyclerView attaches the row view itself.
        val viewHolder =
            DebugBeaconItemBinding.inflate(inflater, parent, false)

        return BeaconViewHolder(viewHolder)
    }

    class BeaconViewHolder internal constructor(val mBinding: DebugBeaconItemBinding) :
        RecyclerView.ViewHolder(mBinding.root) {

        /**
         * Bind the data to the viewHolder.
         *
         * @param beacon Beacon from the adapter.
         */
        fun bind(beacon: Beacon) {

            // `%s` uses the identifier's string form, e.g. "UUID: " followed by `id1.toString()`.
            mBinding.beaconCardUuid.text =
                String.format("UUID: %s", beacon.id1)

            mBinding.beaconCardMajorMinor.text =
                String.format("Major: %s, Minor: %s", beacon.id2, beacon.id3)
        }

    }

    private fun onCopyButtonClicked(beacon: Beacon, view: View) {
        mOnCopyBeaconClickSubject.onNext(beacon)
    }
}
