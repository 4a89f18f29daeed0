/*
 * Shows the deposit service's terms. On create it asks NetworkQueue to ensure a registration,
 * enabling Accept on success or showing the error. Accepting sends the acceptance, asks for the
 * registration again and closes the screen. Each network result reaches the views only through
 * onMain.
 */
package com.alvetec.rdcframework.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.network.NetworkQueue
import com.alvetec.rdcframework.utility.EventManager
import com.alvetec.rdcframework.views.RdcSchema
import executors.AppExecutors

/**
 * The deposit service's terms for the current account: fetched from the RDC server, accepted with
 * the accept button, after which the registration is queried again and the screen closes.
 */
class RegistrationActivity : AppCompatActivity() {
    private lateinit var status: TextView
    private lateinit var acceptButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val schema = RdcSchema.instance()
        // A theme id of 0 or less means the schema sets none, so the layout's default theme stays.
        if (schema.themeId > 0) setTheme(schema.themeId)
        setContentView(R.layout.rdc_activity_registration)
        status = findViewById(R.id.labelRegistrationStatus)
        acceptButton = findViewById(R.id.buttonAccept)
        // The button stays off until ensureRegistered succeeds, so nothing can be accepted before
        // the server has answered.
        acceptButton.isEnabled = false
        findViewById<View>(R.id.buttonCancel).setOnClickListener { finish() }
        acceptButton.setOnClickListener { accept() }

        NetworkQueue.getInstance().ensureRegistered(object : NetworkQueue.DepositCallback {
            override fun onSuccess() = onMain { acceptButton.isEnabled = true }
            override fun onError(error: Exception) = onMain { status.text = error.message }
        })
    }

    private fun accept() {
        EventManager.track(EventManager.RDCUserEvents.viewTermsAccept)
        // The button is off while the request runs, so a second tap cannot send another
        // acceptance.
        acceptButton.isEnabled = false
        NetworkQueue.getInstance().acceptRegistration(object : NetworkQueue.DepositCallback {
            override fun onSuccess() {
                // With a null callback the screen closes without waiting for the new registration
                // result.
                NetworkQueue.getInstance().requestRegistration(null)
                onMain { finish() }
            }

            override fun onError(error: Exception) = onMain {
                status.text = error.message
                // After a failure the button comes back only while the model is not yet
                // registered.
                acceptButton.isEnabled = DepositModel.getInstance().getRegistrationStatus() != DepositModel.RDCRegistrationStatus.REGISTERED
            }
        })
    }

    private fun onMain(block: () -> Unit) {
        // Results can arrive after the screen has started closing; the isFinishing check skips the
        // view updates then.
        AppExecutors.getInstance().mainThread().execute { if (!isFinishing) block() }
    }
}
