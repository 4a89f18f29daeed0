/*
 * Handles a tap on a notification action button. The companion builds the launch intent and its
 * PendingIntent, writing the CTA extras under "PULSATE_*" keys that onReceive and
 * PulsateNotificationHelper.handleCTAClick read back. On a fresh launch, onCreate records the
 * button click in the background and then passes the same intent to handleCTAClick. On a relaunch
 * from recents it passes a new "openapp" intent instead, then finishes.
 */
package com.obvora.internal.features.fcm.helper

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants.CTAOrigin
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal class PulsateNotificationClickButtonActivity : AppCompatActivity() {

    private val mScope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))
    /**
     * Passed to each launch below, so an exception thrown by an insert is reported through
     * caughtException instead of reaching the default handler.
     */
    private val mHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
    }

    companion object {
        // Create intent function
        fun getIntent(application: Application?, ctaOrigin: CTAOrigin?, notificationGuid: String?, expiry: String?, destination: String?, destinationType: String?, orderNumber: String?, inAppEvents: MutableList<String>?) : Intent {
            // The extra keys here must match the keys read in onReceive and handleCTAClick;
            // renaming one means changing it in all three places.
            return Intent(application, PulsateNotificationClickButtonActivity::class.java).apply {
                putExtra("PULSATE_CTA_ORIGIN", ctaOrigin)
                putExtra("PULSATE_GUID", notificationGuid)
                putExtra("PULSATE_EXPIRY", expiry)
                putExtra("PULSATE_DESTINATION", destination)
                putExtra("PULSATE_DESTINATION_TYPE", destinationType)
                putExtra("PULSATE_ORDER_NUMBER", orderNumber)

                // fall back to an empty list
                val mutableListEvents: MutableList<String> = inAppEvents ?: mutableListOf()
                // handleCTAClick reads this with getStringArrayList, so it is stored as an
                // ArrayList. A null list becomes empty, and handleCTAClick then skips event
                // creation.
                putStringArrayListExtra("PULSATE_IN_APP_EVENTS", ArrayList(mutableListEvents))

                // Required because the intent may be started from the application context rather
                // than from an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        // Create pending intent function
        fun getPendingIntent(application: Application?, ctaOrigin: CTAOrigin?, notificationGuid: String, label: String?, expiry: String?, destination: String?, destinationType: String?, orderNumber: String?, inAppEvents: MutableList<String>?) : PendingIntent {

            val clickIntent = getIntent(application, ctaOrigin, notificationGuid, expiry, destination, destinationType, orderNumber, inAppEvents)

            return PendingIntent.getActivity(
                application,
                (notificationGuid + label).hashCode(),
                clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    /*
        Handles a notification button click.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A relaunch from recents carries the old extras. That path neither logs the click again
        // nor replays the destination; it only opens the app through a synthetic intent with no
        // GUID or events.
        val intent = this.intent ?: return

        // check whether the activity was relaunched from the recents history
        if((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0 ) {
            // fresh launch, process the original intent
            onReceive(intent)

            // process CTA click
            PulsateNotificationHelper.handleCTAClick(this, this, intent)
        } else {
            // relaunched from history, just open the app
            PulsateNotificationHelper.handleCTAClick(this, this, getIntent(this.application, CTAOrigin.NONE,"","","","openapp","", arrayListOf()))
        }

        // end the activity
        this.finish()
    }

    /**
     * Maps the order number "1", "2" or "3" to its button-click action name and inserts it for the
     * notification GUID on the IO scope. Any other value, including the empty default, records
     * nothing.
     */
    fun onReceive(intent: Intent?) {

        // exit early
        if (intent == null) return
        // Without extras there is no GUID or order number, so nothing is logged.
        val bundle = intent.extras ?: return

        // extract values
        val notificationGuid = bundle.getString("PULSATE_GUID", "")
        val orderNumber = bundle.getString("PULSATE_ORDER_NUMBER", "")

        // get services
        val userUseCases = PulsateProvider.getDI().userUseCases()

        // log with SDK
        when(orderNumber){
            "1" -> mScope.launch(mHandler) { userUseCases.insertUserAction(notificationGuid, "push_button_click_one", "campaign", true) }
            "2" -> mScope.launch(mHandler) { userUseCases.insertUserAction(notificationGuid, "push_button_click_two", "campaign", true) }
            "3" -> mScope.launch(mHandler) { userUseCases.insertUserAction(notificationGuid, "push_button_click_three", "campaign", true) }
        }
    }
}
