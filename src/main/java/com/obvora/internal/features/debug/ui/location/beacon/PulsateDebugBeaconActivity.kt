/*
 * Builds its layout in code: a block of beacon text above a RecyclerView of beacon logs. Both
 * lists come from the view model through LiveData, and the fetches start only after the observers
 * are attached.
 */
package com.obvora.internal.features.debug.ui.location.beacon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvora.internal.features.debug.ui.location.beacon.logs.PulsateDebugBeaconListAdapter

/** Debug screen: the beacons the SDK watches, one a line, and the beacon event log below them. */
class PulsateDebugBeaconActivity : AppCompatActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, PulsateDebugBeaconActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * viewModels ties the view model to this activity, so it outlives a rotation.
     */
    private val mViewModel: PulsateDebugBeaconViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val beacons = TextView(this).apply { setPadding(32, 32, 32, 32) }
        val logs = PulsateDebugBeaconListAdapter()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(beacons)
            addView(RecyclerView(this@PulsateDebugBeaconActivity).apply {
                layoutManager = LinearLayoutManager(this@PulsateDebugBeaconActivity)
                adapter = logs
            })
        })
        // These observers are bound to this activity's lifecycle, so they update the views only
        // while it is started.
        mViewModel.getBeaconsLiveData().observe(this) {
            beacons.text = if (it.isEmpty()) "No beacons" else it.joinToString("\n")
        }
        // The adapter gets its own mutable copy of each emitted list.
        mViewModel.getAllPulsateBeaconLogsLiveData().observe(this) { logs.setBeaconLogList(it.toMutableList()) }
        mViewModel.getAllBeacons()
        mViewModel.getAllPulsateBeaconLogs()
    }
}
