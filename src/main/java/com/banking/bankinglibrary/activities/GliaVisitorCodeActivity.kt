/*
 * The activity launched for screen sharing. It sets its layout and, on Android 10 (API 29) and
 * above, starts GliaService as a foreground service with the action "start foreground".
 * onActivityResult and onDestroy only call through to the superclass.
 */
package com.banking.bankinglibrary.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.helper.GliaService

class GliaVisitorCodeActivity : IFSActivityController() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glia_visitor_code)

        // Below API 29 the service is not started at all. Above it, ContextCompat routes to
        // startForegroundService, which requires the service to call startForeground soon after it
        // starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val serviceIntent = Intent(applicationContext, GliaService::class.java)
            serviceIntent.action = "start foreground"
            ContextCompat.startForegroundService(
                applicationContext,
                serviceIntent
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
