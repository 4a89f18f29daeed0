/*
 * Hosts the beacon log list screen. It takes a PulsateDebugBeaconViewModel scoped to the activity,
 * feeds its log LiveData into PulsateDebugBeaconListAdapter, and turns buttons, swipe refresh and
 * view model subjects into queries and actions. mLogType remembers which filter was chosen last (0
 * all, 1 SUCCESS search, 2 errors), so onResume and refresh can run it again. The binding and
 * adapter exist only between onCreateView and onDestroyView, and the !! uses depend on that
 * window.
 */
package com.obvora.internal.debug.ui.location.beacon.logs

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.obvora.R
import com.obvora.databinding.DebugBeaconActivityLogListFragmentBinding
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.debug.ui.location.beacon.PulsateDebugBeaconViewModel

import df.a_2

internal class PulsateDebugBeaconLogListFragment : Fragment() {
    private var mAdapter: PulsateDebugBeaconListAdapter? = null
    private var mBinding: DebugBeaconActivityLogListFragmentBinding? = null
    private var mLogType = 0

    private var mViewModel: PulsateDebugBeaconViewModel? = null
    private val mCompositeDisposable: a_2 = a_2()

    private fun deleteAllLogs() {
        // Only the handler given with DELETE! calls the view model; the Return to safety! handler
        // does nothing.
        val builder = AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Dialog_Alert)
        val params = builder.a
        params.d = "Delete All Logs"
        params.f = "Are you sure you want to delete all Logs?"
        builder.d("DELETE!") { _, _ -> mViewModel!!.deleteAllLogs() }
        builder.b("Return to safety!") { _, _ -> }
        builder.e()
    }

    private fun onCopyBeaconLogClick(beaconLog: PulsateBeaconLogDBO?) {
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null log leaves the clipboard alone; otherwise the log's toString text is copied as
        // plain text and a toast confirms it.
        beaconLog?.let {
            val clip = ClipData.newPlainText("PulsateBeaconLog Data", it.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "Data copied to Clipboard", Toast.LENGTH_SHORT).show()
        }
    }

    private fun searchAllLogs(search: String) {
        mViewModel!!.getPulsateBeaconLogsWithSearch(search)
    }

    private fun setupRecyclerView() {
        mAdapter = PulsateDebugBeaconListAdapter()
        mBinding!!.adbfRecyclerView.layoutManager = LinearLayoutManager(activity)
        mBinding!!.adbfRecyclerView.adapter = mAdapter
    }

    private fun shareAllLogs() {
    }

    private fun setupViewListeners() {
        mBinding!!.btnAllLogs.setOnClickListener { v ->
            mLogType = 0
            mViewModel!!.getAllPulsateBeaconLogs()
        }

        mBinding!!.btnSuccessLogs.setOnClickListener { v ->
            mLogType = 1
            // The success filter reuses the text search with the word SUCCESS, the same call that
            // searchAllLogs makes.
            mViewModel!!.getPulsateBeaconLogsWithSearch("SUCCESS")
        }

        mBinding!!.btnErrorLogs.setOnClickListener { v ->
            mLogType = 2
            mViewModel!!.getAllPulsateBeaconLogsWithError()
        }

        mBinding!!.adbfSwipeRefresh.setOnRefreshListener {
            // Runs the query for the current mLogType again; the LiveData observer stops the
            // refresh spinner when the results arrive.
            when (mLogType) {
                0 -> mViewModel!!.getAllPulsateBeaconLogs()
                1 -> mViewModel!!.getPulsateBeaconLogsWithSearch("SUCCESS")
                2 -> mViewModel!!.getAllPulsateBeaconLogsWithError()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this instance is shared with anything else that asks the same
        // activity for this view model.
        mViewModel = ViewModelProvider(requireActivity()).get(PulsateDebugBeaconViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DebugBeaconActivityLogListFragmentBinding.inflate(inflater, container, false)
        setupRecyclerView()
        setupViewListeners()
        return mBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this the binding and adapter are null, so any !! access before the next
        // onCreateView would throw.
        mAdapter = null
        mBinding = null
    }

    override fun onPause() {
        super.onPause()
        mCompositeDisposable.g()
    }

    override fun onResume() {
        super.onResume()

        // Fetch the data for the last selected log type
        when (mLogType) {
            0 -> mViewModel!!.getAllPulsateBeaconLogs()
            1 -> mViewModel!!.getPulsateBeaconLogsWithSearch("SUCCESS")
            2 -> mViewModel!!.getAllPulsateBeaconLogsWithError()
        }

        // Observers are cleared first because onResume runs on every return to the screen; without
        // this, each resume would add another observer and the rows would be set repeatedly.
        mViewModel!!.getAllPulsateBeaconLogsLiveData().removeObservers(viewLifecycleOwner)
        mViewModel!!.getAllPulsateBeaconLogsLiveData().observe(viewLifecycleOwner, Observer { pulsateBeaconLogs ->
            mBinding!!.adbfSwipeRefresh.isRefreshing = false
            mAdapter!!.setBeaconLogList(pulsateBeaconLogs)
        })

        // Long presses in the adapter and the view model's search, share and delete subjects are
        // routed to this fragment's handlers, with each subscription kept in mCompositeDisposable.
        mCompositeDisposable.d(mAdapter!!.getOnCopyBeaconLogClickSubject().j { beaconLog -> onCopyBeaconLogClick(beaconLog) })
        mCompositeDisposable.d(mViewModel!!.onSearchClickSubject.j { search -> searchAllLogs(search) })
        mCompositeDisposable.d(mViewModel!!.onShareClickSubject.j { signal -> shareAllLogs() })
        mCompositeDisposable.d(mViewModel!!.onDeleteClickSubject.j { signal -> deleteAllLogs() })
        mViewModel!!.setEventsVisibility(true)
    }

    companion object {
        fun newInstance(): PulsateDebugBeaconLogListFragment {
            return PulsateDebugBeaconLogListFragment()
        }
    }
}
