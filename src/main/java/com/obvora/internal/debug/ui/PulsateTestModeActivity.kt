/*
 * Shows the test mode screen by inflating its view binding, and builds a PendingIntent that
 * launches it using the application context from the Pulsate dependency component, so it can be
 * fired without an activity at hand.
 */
package com.obvora.internal.debug.ui

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvora.databinding.PulsateTestModeActivityBinding
import com.obvora.internal.Pulsate

/**
 * Activity hosting the Pulsate test mode screen.
 */
class PulsateTestModeActivity : AppCompatActivity() {

    private var mBinding: PulsateTestModeActivityBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = PulsateTestModeActivityBinding.inflate(layoutInflater)
        setContentView(mBinding!!.root)
    }

    companion object {

        fun createPendingIntent(): PendingIntent {
            val context = Pulsate.mPulsateDaggerComponent.application()
            val intent = Intent(context, PulsateTestModeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Request code 1 with FLAG_UPDATE_CURRENT makes repeated calls reuse the same
            // PendingIntent and refresh its intent rather than create a new one, and
            // FLAG_IMMUTABLE stops whoever fires it from altering that intent.
            return PendingIntent.getActivity(context, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
