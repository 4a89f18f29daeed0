/*
 * Carries out a notification call-to-action from the extras written by
 * PulsateNotificationClickButtonActivity.getIntent. It fires any in-app events and hides the
 * notification in the inbox. For a "dismiss" destination it stops there, pressing back when the
 * click came from a card back. Otherwise it builds one outgoing intent from the destination type
 * and starts it. The lifecycle manager's mCurrentActivity serves as the shared signal that the app
 * is showing, and it decides both keyguard dismissal and whether "openapp" launches anything.
 */
package com.obvora.internal.features.fcm.helper

import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants.CTAOrigin
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.feed.PulsateInboxActivity
import com.obvora.internal.features.feed.PulsateInboxManager
import com.obvora.internal.lifecycle.PulsateLifecycleManager

internal object PulsateNotificationHelper {

    /**
     * The activity may be null; it is used only for keyguard dismissal and for finishing on
     * "dismiss". Context starts the outgoing intent.
     */
    fun handleCTAClick(activity: AppCompatActivity?, context: Context, intent: Intent?) {

        // exit early, no extra params or an invalid intent
        if (intent == null) return
        val bundle = intent.extras ?: return

        // extract the CTA bundle values
        val ctaOrigin = bundle.get("PULSATE_CTA_ORIGIN") as CTAOrigin?
        val notificationGuid = bundle.getString("PULSATE_GUID", "")
        // getString with a default returns "" when the key is absent or holds null, so a null
        // expiry from getIntent arrives here as "".
        val expiry = bundle.getString("PULSATE_EXPIRY", "")
        val destination = bundle.getString("PULSATE_DESTINATION", "")
        val destinationType = bundle.getString("PULSATE_DESTINATION_TYPE", "")
        val inAppEvents = bundle.getStringArrayList("PULSATE_IN_APP_EVENTS")

        // get the required dependencies
        val pulsateManager = PulsateProvider.getDI().pulsateManager()
        val pulsateLifecycleManager: PulsateLifecycleManager = PulsateProvider.getDI().pulsateLifecycleManager()

        // create the in-app events
        if (!inAppEvents.isNullOrEmpty()){
            // Events are created before any branching, so they fire for every destination type,
            // dismiss included.
            pulsateManager.createEvents(inAppEvents)
        }

        // hide notification
        val inboxManager: PulsateInboxManager = PulsateProvider.getDI().inboxManager()
        // Also runs for every destination type, including "dismiss".
        inboxManager.hideNotification(notificationGuid)

        // don't open an intent
        if (destinationType == "dismiss") {
            // A dismiss from the back of a card closes whatever screen is currently tracked by
            // simulating a back press on the UI thread.
            if (ctaOrigin == CTAOrigin.BACK_OF_CARD) {
                pulsateLifecycleManager.mCurrentActivity?.runOnUiThread {
                    pulsateLifecycleManager.mCurrentActivity!!.onBackPressed()
                }
            }
            // Only this path finishes the caller; for the other types the caller finishes itself,
            // as onCreate does.
            activity?.finish()
            return
        } else {

            // dismiss keyguard
            if (activity != null) {
                val km = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                // The keyguard is dismissed only when the device is locked and no app activity is
                // tracked.
                if (km.isKeyguardLocked && pulsateLifecycleManager.mCurrentActivity == null) {
                    km.requestDismissKeyguard(activity, null)
                }
            }

            // Stays null for unrecognised destination types, and then nothing is started.
            var outgoingIntent: Intent? = null
            when(destinationType) {
                "openapp" -> { // opens the app (main activity)
                    // prevent opening the app (only if app already open)
                    if (pulsateLifecycleManager.mCurrentActivity != null) {
                        // The app is already showing, so nothing is launched.
                        outgoingIntent = null
                    } else {
                        // This can be null when the package has no launcher entry; the null check
                        // below then skips the start.
                        outgoingIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                    }
                }
                "feed" -> {
                    inboxManager.clearCardImpressionList()
                    // "feed" and "openfeed" behave the same: they clear card impressions and open
                    // the inbox with no target, GUID or expiry beyond "0".
                    outgoingIntent = PulsateInboxActivity.createIntent("", "", "0", CTAOrigin.NONE)
                }
                "openfeed" -> {
                    inboxManager.clearCardImpressionList()
                    outgoingIntent = PulsateInboxActivity.createIntent("", "", "0", CTAOrigin.NONE)
                }
                "thiscard" -> {
                    // "thiscard" and "card" both open the card front for this notification.
                    outgoingIntent = PulsateInboxActivity.createIntent("CardFrontActivity", notificationGuid, expiry, ctaOrigin)
                }
                "card" -> {
                    outgoingIntent = PulsateInboxActivity.createIntent("CardFrontActivity", notificationGuid, expiry, ctaOrigin)
                }
                "card_back" -> {
                    outgoingIntent = PulsateInboxActivity.createIntent("CardBackActivity", notificationGuid, expiry, ctaOrigin)
                }
                "card_thread" -> {
                    outgoingIntent = PulsateInboxActivity.createIntent("CardThreadActivity", notificationGuid, expiry, ctaOrigin)
                }
                "thread" -> {
                    outgoingIntent = PulsateInboxActivity.createIntent("ThreadActivity", notificationGuid, expiry, ctaOrigin)
                }
                "link", "url" -> {
                    val uri = if (destination.startsWith("https://") or destination.startsWith("http://")) Uri.parse(destination) else Uri.parse("https://$destination")
                    outgoingIntent = Intent(Intent.ACTION_VIEW, uri).apply {
                        // Together with NEW_TASK, this opens the link in its own task, separate
                        // from the app's stack.
                        addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                "deeplink" -> {
                    // Unlike "link", the destination is parsed as given, so a custom scheme is
                    // kept.
                    outgoingIntent = Intent(Intent.ACTION_VIEW, Uri.parse(destination)).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
            }

            // attempt to open activity from activity name (custom notification types)
            if (destinationType == "") {
                // An empty type, including a missing key, falls back to a custom activity name
                // stored under "PULSATE_ACTIVITY_NAME". That name is "" when it is absent too.
                val outgoingActivityClass = bundle.getString("PULSATE_ACTIVITY_NAME", "")
                outgoingIntent = PulsateInboxActivity.createIntent(outgoingActivityClass, notificationGuid, expiry, ctaOrigin)
            }

            // begin new outgoing activity
            try {
                if (outgoingIntent != null) {
                    context.startActivity(outgoingIntent)
                }
            } catch (e: ActivityNotFoundException) {
                // A destination with no handler, such as a deeplink that no app claims, is
                // reported and logged rather than crashing. Other exceptions are not caught here.
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "Cannot find activity $outgoingIntent")
            }
        }
    }
}
