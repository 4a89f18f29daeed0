/*
 * Shows every geofence the SDK knows as text in a scrolling view built in code, one line per
 * geofence through its toString.
 */
package com.obvora.internal.features.debug.ui.location.geofence

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvora.internal.PulsateProvider

/** Debug screen: the geofences the SDK watches, one a line. */
class PulsateDebugGeofenceActivity : AppCompatActivity() {

    companion object {
        /**
         * NEW_TASK lets a context that is not an activity start this screen.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, PulsateDebugGeofenceActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once on the main thread when the screen is created; the text is not refreshed while
        // the screen stays open.
        val items = PulsateProvider.getDI().pulsateDebugManager().getAllGeofences()
        setContentView(ScrollView(this).apply {
            addView(TextView(this@PulsateDebugGeofenceActivity).apply {
                text = if (items.isEmpty()) "No geofences" else items.joinToString("\n")
                setPadding(32, 32, 32, 32)
            })
        })
    }
}
