/*
 * Shows the beacons held by a shared view model in a refreshable list, and lets the user copy a
 * beacon's text or send an enter or exit event for it. `onCreate` gets the view model and builds
 * the adapter once. `onCreateView` inflates the binding and wires refresh and the list. `onResume`
 * requests data, observes it and subscribes to the adapter's click streams, and `onPause` drops
 * those subscriptions. The binding lives only between `onCreateView` and `onDestroyView`.
 */
package com.obvora.internal.debug.ui.location.beacon.map

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.obvora.databinding.DebugBeaconActivityFragmentBinding
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.debug.ui.location.beacon.PulsateDebugBeaconViewModel
import com.obvora.internal.jobs.beacon.PulsateSendBeacon

import io.reactivex.rxjava3.disposables.CompositeDisposable

import org.altbeacon.beacon.Beacon

internal class PulsateDebugBeaconMapFragment : Fragment() {

    private val BEACON_ENTER_EVENT = "enter"
    private val BEACON_EXIT_EVENT = "exit"

    private val mCompositeDisposable = CompositeDisposable()

    private var mViewModel: PulsateDebugBeaconViewModel? = null

    private var mAdapter: PulsateDebugBeaconMapListAdapter? = null

    private var mBinding: DebugBeaconActivityFragmentBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so fragments of the same activity get the same view model
        // instance.
        mViewModel =
            ViewModelProvider(this.requireActivity()).get(PulsateDebugBeaconViewModel::class.java)
        // The adapter outlives view recreation; `setupRecyclerView` reattaches it to each new
        // view.
        mAdapter = PulsateDebugBeaconMapListAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DebugBeaconActivityFragmentBinding.inflate(inflater, container, false)

        // Both setup calls dereference `mBinding!!`, so they must run after the binding is
        // assigned.
        setupViewListeners()
        setupRecyclerView()

        return mBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views once they are destroyed; any later `mBinding!!` access throws.
        mBinding = null
    }

    override fun onPause() {
        super.onPause()
        // `clear` disposes the current subscriptions but leaves the container usable, so
        // `onResume` can add fresh ones.
        mCompositeDisposable.clear()
    }

    override fun onResume() {
        super.onResume()

        // The result arrives through `beaconsLiveData`, observed below.
        mViewModel!!.getAllBeacons()
        // Removing earlier observers first keeps repeated resumes from stacking duplicate
        // callbacks on the same view owner.
        mViewModel!!.beaconsLiveData.removeObservers(viewLifecycleOwner)
        mViewModel!!.beaconsLiveData.observe(
            viewLifecycleOwner
        ) { beacons ->
            mBinding!!.adbfSwipeRefresh.isRefreshing = false
            // Each delivery replaces the whole list and also stops the swipe-refresh spinner.
            mAdapter!!.setBeaconList(beacons)
        }

        // Recreated on every resume and cleared on every pause, so row clicks are handled only
        // while the fragment is resumed.
        mCompositeDisposable.add(mAdapter!!.onCopyBeaconClickSubject.subscribe { beacon ->
            onCopyBeaconClick(beacon)
        })

        mCompositeDisposable.add(mAdapter!!.onTriggerBeaconClickSubject.subscribe { beacon ->
            onTriggerBeaconClick(beacon)
        })

        mViewModel!!.setEventsVisibility(false)
    }

    private fun onCopyBeaconClick(beacon: Beacon?) {
        val clipboardManager = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // A null beacon copies nothing and shows no toast.
        if (beacon != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("PulsateBeacon Data", beacon.toString()))
            Toast.makeText(getContext(), "Data copied to Clipboard", Toast.LENGTH_SHORT).show()
        }

    }

    private fun onTriggerBeaconClick(beacon: Beacon) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Debug Beacon")
        builder.setMessage("What kind of Trigger Event do you want to send?")
        // Sends an "enter" event built from the beacon's three identifiers as strings, stamped
        // with the current time and the FORCE send method.
        builder.setPositiveButton("ENTER") { dialog, which ->
            PulsateSendBeacon(
                requireContext(),
                "",
                beacon.id1.toString(),
                beacon.id2.toString(),
                beacon.id3.toString(),
                BEACON_ENTER_EVENT,
                System.currentTimeMillis(),
                PulsateConstants.SendBeaconMethod.FORCE
            ).tryAgain()
        }
        // Cancel sends nothing. Because the dialog is cancelable, back or an outside tap also
        // dismisses it without sending.
        builder.setNegativeButton("CANCEL") { dialog, which -> }
        // This button sends an "exit" event
        builder.setNeutralButton("EXIT") { dialog, which ->
            onSendExitEvent(beacon, dialog, which)
        }
        builder.setCancelable(true)
        builder.show()
    }

    private fun setupRecyclerView() {
        mBinding!!.adbfRecyclerView.layoutManager = LinearLayoutManager(activity)
        mBinding!!.adbfRecyclerView.adapter = mAdapter
    }

    private fun setupViewListeners() {
        mBinding!!.adbfSwipeRefresh.setOnRefreshListener { mViewModel!!.getAllBeacons() }
    }

    /**
     * Mirrors the ENTER button's call, differing only in the "exit" event name.
     */
    private fun onSendExitEvent(beacon: Beacon, dialog: DialogInterface, which: Int) {
        PulsateSendBeacon(
            requireContext(),
            "",
            beacon.id1.toString(),
            beacon.id2.toString(),
            beacon.id3.toString(),
            BEACON_EXIT_EVENT,
            System.currentTimeMillis(),
            PulsateConstants.SendBeaconMethod.FORCE
        ).tryAgain()
    }

    companion object {
        /**
         * Plain factory with no arguments; the fragment reads nothing from a bundle.
         */
        fun newInstance(): PulsateDebugBeaconMapFragment {
            return PulsateDebugBeaconMapFragment()
        }
    }
}
