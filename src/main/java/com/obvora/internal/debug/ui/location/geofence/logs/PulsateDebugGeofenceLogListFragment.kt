/*
 * Hosts the geofence log list: it inflates the view, wires the filter buttons and
 * swipe-to-refresh, and feeds the adapter from a LiveData in the fragment's own log ViewModel.
 * mLogType records the active filter (0 all, 1 the search for SUCCESS, 2 errors), so resume and
 * refresh can re-run the same query. While the fragment is resumed, Rx subscriptions send the
 * adapter's long presses to the clipboard. They also pass the activity ViewModel's search, share
 * and delete events to this screen. onPause drops these subscriptions and onResume builds them
 * again.
 */
package com.obvora.internal.debug.ui.location.geofence.logs

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvora.R
import com.obvora.databinding.DebugGeofenceActivityLogListFragmentBinding
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.debug.ui.location.geofence.PulsateDebugGeofenceViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Present log information
 */
internal class PulsateDebugGeofenceLogListFragment : Fragment() {
    /**
     * Created with each view in setupRecyclerView and nulled in onDestroyView, so it is usable
     * only between those two calls.
     */
    private var mAdapter: PulsateDebugGeofenceLogListAdapter? = null
    private var mBinding: DebugGeofenceActivityLogListFragmentBinding? = null
    /**
     * Filter selector: 0 loads all logs, 1 searches for SUCCESS, 2 loads errors; any other value
     * makes refresh and resume load nothing.
     */
    private var mLogType = 0
    /**
     * Scoped to the host activity, so its click subjects and map visibility are shared with it,
     * while mLogViewModel belongs to this fragment alone.
     */
    private val mViewModel: PulsateDebugGeofenceViewModel by activityViewModels()
    private val mLogViewModel: PulsateDebugGeofenceLogViewModel by viewModels()
    /**
     * Holds the subscriptions made in onResume; it is cleared rather than disposed in onPause, so
     * it can be refilled on the next resume.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Asks for confirmation first; only the positive button reaches onDeleteAllConfirmed, and the
     * negative one just dismisses the dialog.
     */
    private fun deleteAllLogs() {
        val alertDialog = AlertDialog.Builder(
            requireContext(), R.style.Theme_AppCompat_Dialog_Alert
        )
        alertDialog.setTitle("Delete All Logs")
        alertDialog.setMessage("Are you sure you want to delete all Logs?")
        alertDialog.setPositiveButton(
            "DELETE!"
        ) { dialog: DialogInterface, which: Int -> onDeleteAllConfirmed(dialog, which) }
        alertDialog.setNegativeButton(
            "Return to safety!"
        ) { dialog: DialogInterface?, which: Int -> }
        alertDialog.show()
    }

    private fun handleAllLogsClick(v: View) {
        mLogType = 0
        mLogViewModel.getAllPulsateGeofenceLogs()
    }

    /**
     * A null entry leaves the clipboard untouched and shows no toast; otherwise the entry's
     * toString text becomes the plain-text clip.
     */
    private fun onCopyGeofenceLogClick(pulsateGeofenceLog: PulsateGeofenceLogDBO?) {
        val clipboard = requireActivity()
            .getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager

        if (pulsateGeofenceLog != null) {
            val clip = ClipData
                .newPlainText("PulsateGeofenceLog Data", pulsateGeofenceLog.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "Data copied to Clipboard", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onCopyLogRequested(pulsateLog: PulsateGeofenceLogDBO?) {
        onCopyGeofenceLogClick(pulsateLog)
    }

    private fun onDeleteAllConfirmed(dialog: DialogInterface, which: Int) {
        mLogViewModel.deleteAllLogs()
    }

    private fun onDeleteAllRequested(delete: Boolean?) {
        deleteAllLogs()
    }

    private fun onErrorLogsClick(v: View) {
        mLogType = 2
        mLogViewModel.getAllPulsateGeofenceLogsWithError()
    }

    /**
     * Stops the refresh spinner after any load, including loads started by buttons or search, then
     * diffs the result into the adapter.
     */
    private fun onLogsLoaded(resultPulsateLogs: List<PulsateGeofenceLogDBO>) {
        mBinding!!.swipeRefreshLayout.isRefreshing = false
        mAdapter!!.setPulsateGeofenceLogs(resultPulsateLogs)
    }

    /**
     * Mirrors the query choice in onResume, so pulling to refresh repeats whichever button filter
     * is active.
     */
    private fun onRefreshRequested() {
        when (mLogType) {
            0 -> mLogViewModel.getAllPulsateGeofenceLogs()
            1 -> mLogViewModel.getPulsateGeofenceLogsWithSearch("SUCCESS")
            2 -> mLogViewModel.getAllPulsateGeofenceLogsWithError()
        }
    }

    /**
     * A search does not change mLogType, so a later refresh or resume reloads the last button
     * filter instead of the query.
     */
    private fun onSearchRequested(query: String) {
        searchAllLogs(query)
    }

    private fun onShareAllRequested(share: Boolean?) {
        shareAllLogs()
    }

    private fun onSuccessLogsClick(v: View) {
        mLogType = 1
        mLogViewModel.getPulsateGeofenceLogsWithSearch("SUCCESS")
    }

    private fun searchAllLogs(query: String) {
        mLogViewModel.getPulsateGeofenceLogsWithSearch(query)
    }

    /**
     * LinearLayoutManager lays the rows out in a single vertical column.
     */
    private fun setupRecyclerView() {
        mAdapter = PulsateDebugGeofenceLogListAdapter()
        mBinding!!.adglfRecyclerView.layoutManager =
            LinearLayoutManager(activity)
        mBinding!!.adglfRecyclerView.adapter = mAdapter
    }

    private fun setupViewListeners() {
        mBinding!!.btnAllLogs
            .setOnClickListener { v: View -> this.handleAllLogsClick(v) }
        mBinding!!.btnSuccessLogs
            .setOnClickListener { v: View -> this.onSuccessLogsClick(v) }
        mBinding!!.btnErrorLogs
            .setOnClickListener { v: View -> this.onErrorLogsClick(v) }
        mBinding!!.swipeRefreshLayout
            .setOnRefreshListener { this.onRefreshRequested() }
    }

    private fun shareAllLogs() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be set before setupViewListeners and setupRecyclerView run, because
        // both dereference it with !!.
        mBinding = DebugGeofenceActivityLogListFragmentBinding.inflate(inflater, container, false)
        setupViewListeners()
        setupRecyclerView()
        return mBinding!!.root
    }

    /**
     * Observers tied to viewLifecycleOwner stop at this point, so onLogsLoaded does not reach the
     * nulled binding or adapter afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mAdapter = null
        mBinding = null
    }

    override fun onPause() {
        super.onPause()
        // Clearing here stops delivery from the adapter and activity subjects while the fragment
        // is not resumed.
        mCompositeDisposable.clear()
    }

    override fun onResume() {
        super.onResume()

        // Reloads the current filter on every resume, so returning to the screen shows fresh data.
        when (mLogType) {
            0 -> mLogViewModel.getAllPulsateGeofenceLogs()
            1 -> mLogViewModel.getPulsateGeofenceLogsWithSearch("SUCCESS")
            2 -> mLogViewModel.getAllPulsateGeofenceLogsWithError()
        }

        // Removing the old observers first keeps one observer per view; without this, each resume
        // would add another observer and onLogsLoaded would run several times per update.
        mLogViewModel.getAllPulsateGeofenceLogsLiveData().removeObservers(viewLifecycleOwner)
        mLogViewModel.getAllPulsateGeofenceLogsLiveData().observe(
            viewLifecycleOwner
        ) { resultPulsateLogs: List<PulsateGeofenceLogDBO> ->
            this.onLogsLoaded(
                resultPulsateLogs
            )
        }
        // mAdapter is non-null here because onCreateView has already run before onResume.
        mCompositeDisposable.add(
            mAdapter!!.onCopyGeofenceLogClickSubject
                .subscribe { pulsateLog: PulsateGeofenceLogDBO -> this.onCopyLogRequested(pulsateLog) }
        )
        mCompositeDisposable.add(
            mViewModel.getOnSearchClickSubject()
                .subscribe { query: String -> this.onSearchRequested(query) }
        )
        mCompositeDisposable.add(
            mViewModel.getOnShareClickSubject()
                .subscribe { share: Boolean? -> this.onShareAllRequested(share) }
        )
        mCompositeDisposable.add(
            mViewModel.getOnDeleteClickSubject()
                .subscribe { delete: Boolean? -> this.onDeleteAllRequested(delete) }
        )
        // Tells the shared activity ViewModel that the map is not visible while this list is
        // shown.
        mViewModel.setMapVisibility(false)
    }

    companion object {
        fun newInstance(): PulsateDebugGeofenceLogListFragment {
            return PulsateDebugGeofenceLogListFragment()
        }
    }
}
