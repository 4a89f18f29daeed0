/*
 * Carries out call-to-action clicks: getIntent packs the CTA origin, card guid, expiry,
 * destination, destination type and in-app event names into an intent aimed at this activity. When
 * that intent arrives, onCreate passes it to handleCTAClick and then finishes, so the activity
 * shows no screen of its own. handleCTAClick records the in-app events, hides the card's
 * notification, and then acts on the destination type. Depending on that type it dismisses,
 * launches the app, shows the feed, opens an inbox screen, or opens a URL or deep link. Whether
 * the app must be launched first is decided by whether the lifecycle manager currently tracks an
 * activity.
 */
package com.obvora.internal.util

import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.common.PulsateConstants.CTAOrigin
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.feed.PulsateInboxActivity

/**
 * activity that handles intents for CTA Clicks.
 */
class PulsateCallToActionActivity : AppCompatActivity() {
    /**
     * Runs the CTA handling with this activity as both the activity and the context, then closes
     * itself straight away.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent ?: return
        handleCTAClick(this, this, intent)
        finish()
    }

    companion object {
        /**
         * The extra keys written here must match the keys read in handleCTAClick; changing one
         * side alone breaks the click handling.
         */
        fun getIntent(ctaOrigin: PulsateConstants.CTAOrigin?,
                      guid: String?,
                      expiry: String?,
                      destination: String?,
                      destinationType: String?,
                      inAppEventsList: List<String>?): Intent {
            val appContext = PulsateProvider.getDI().application()
            // Built from the application context, which has no task of its own; this is why
            // FLAG_ACTIVITY_NEW_TASK is set below.
            val intent = Intent(appContext, PulsateCallToActionActivity::class.java)
            intent.putExtra("PULSATE_CTA_ORIGIN", ctaOrigin)
            intent.putExtra("PULSATE_GUID", guid)
            intent.putExtra("PULSATE_EXPIRY", expiry)
            intent.putExtra("PULSATE_DESTINATION", destination)
            intent.putExtra("PULSATE_DESTINATION_TYPE", destinationType)
            // A null event list becomes an empty list, so the extra is always present and
            // handleCTAClick then skips event tracking.
            val inAppEvents = inAppEventsList ?: ArrayList()
            // Copied into an ArrayList because putStringArrayListExtra only accepts ArrayList.
            intent.putStringArrayListExtra("PULSATE_IN_APP_EVENTS", ArrayList(inAppEvents))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }

        /**
         * This is the handler of the CTA (Call To Action) clicks. You can call it to simply try to perform the action
         * that was configured in the CTA when you click.
         *
         * @param activity PulsateCallToActionActivity object. If you supply one, it is finished after a dismiss action
         * @param context  Context object
         * @param intent   Intent object carrying the CTA extras, as built by getIntent()
         */
        fun handleCTAClick(activity: PulsateCallToActionActivity?, context: Context, intent: Intent?) {
            intent ?: return
            val extras = intent.extras ?: return

            // Read back with a nullable cast, so a missing origin gives null; that null then
            // matches none of the origin checks below.
            val ctaOrigin = extras["PULSATE_CTA_ORIGIN"] as CTAOrigin?
            val guid = extras.getString("PULSATE_GUID", "")
            // Bundle.getString with a default returns "" for a missing or null value, so these
            // strings are not null when the checks below run.
            val expiry = extras.getString("PULSATE_EXPIRY", "")
            val cardDestination = extras.getString("PULSATE_DESTINATION", "")
            val cardDestinationType = extras.getString("PULSATE_DESTINATION_TYPE", "")
            val inAppEventsList = extras.getStringArrayList("PULSATE_IN_APP_EVENTS")

            val pulsateManager = PulsateProvider.getDI().pulsateManager()
            val pulsateLifeCycleManager = PulsateProvider.getDI().pulsateLifecycleManager()

            //Tracking in app events.
            if (inAppEventsList != null && inAppEventsList.isNotEmpty()) {
                // Events are sent only when the list is non-empty, so an intent built from a null
                // list tracks nothing.
                pulsateManager.createEvents(inAppEventsList)
            }

            // Hide the card's notification
            val mInboxManager = PulsateProvider.getDI().inboxManager()
            // The notification is hidden for every destination type, including dismiss and unknown
            // types, before any navigation happens.
            mInboxManager.hideNotification(guid)

            PulsateProvider.getDI().dataManager()
            // Dismiss ends the handling early: no keyguard request and no navigation take place.
            if (cardDestinationType == "dismiss") {
                // A back press on the tracked current activity only happens when the origin is
                // BACK_OF_CARD; other origins just close this activity.
                if (ctaOrigin === CTAOrigin.BACK_OF_CARD) {
                    // Dismissed from the back of a card: go back in the current activity
                    val currentActivity = pulsateLifeCycleManager.mCurrentActivity
                    currentActivity?.runOnUiThread { pulsateLifeCycleManager.mCurrentActivity!!.onBackPressed() }
                }
                activity?.finish()
                return
            }

            // Dismiss the keyguard when none of the app's activities is showing
            if (activity != null) {
                // Only asked for when an activity is supplied, because requestDismissKeyguard
                // needs an Activity.
                val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                // The keyguard dismissal is requested only when the lifecycle manager tracks no
                // current activity.
                if (pulsateLifeCycleManager.mCurrentActivity == null) {
                    keyguardManager.requestDismissKeyguard(activity, null)
                }
            }

            if (cardDestinationType != null) {
                when (cardDestinationType) {
                    "openapp" -> {
                        // The app is launched only when none of its activities is current; if one
                        // is, openapp does nothing.
                        if (pulsateLifeCycleManager.mCurrentActivity == null) {
                            context.startActivity(context.packageManager.getLaunchIntentForPackage(
                                context.packageName
                            ))
                        }
                    }
                    "openfeed", "feed" -> {
                        if (pulsateLifeCycleManager.mCurrentActivity == null) {
                            context.startActivity(context.packageManager.getLaunchIntentForPackage(
                                context.packageName
                            ))
                        }
                        // The feed is shown whether or not the app had to be launched first.
                        pulsateManager.showFeed()
                    }
                    "card", "thiscard" -> {
                        // Start the app first when none of its activities is running
                        if (pulsateLifeCycleManager.mCurrentActivity == null) {
                            context.startActivity(context.packageManager.getLaunchIntentForPackage(
                                context.packageName
                            ))
                        }
                        // Opens the inbox on the card-front screen for this guid; thiscard is
                        // handled the same way as card.
                        context.startActivity(PulsateInboxActivity.createIntent("CardFrontActivity", guid, expiry, ctaOrigin))
                    }
                    "card_back" -> {
                        // Flip the Card (Card Inbox)
                        if (ctaOrigin === CTAOrigin.CUSTOM_CARD) {
                            if (pulsateLifeCycleManager.mCurrentActivity == null) {
                                context.startActivity(context.packageManager.getLaunchIntentForPackage(
                                    context.packageName
                                ))
                            }
                            context.startActivity(PulsateInboxActivity.createIntent("CardBackActivity",
                                guid, expiry, ctaOrigin
                            ))
                        }
                    }
                    "card_thread" -> {
                        // Jump to Card Inbox
                        if (pulsateLifeCycleManager.mCurrentActivity == null) {
                            context.startActivity(context.packageManager.getLaunchIntentForPackage(
                                context.packageName
                            ))
                        }
                        // card_thread and thread follow the same steps and differ only in the
                        // screen name passed to the inbox.
                        context.startActivity(PulsateInboxActivity.createIntent("CardThreadActivity", guid, expiry, ctaOrigin))
                    }
                    "thread" -> {
                        // Jump to Card Inbox
                        if (pulsateLifeCycleManager.mCurrentActivity == null) {
                            context.startActivity(context.packageManager.getLaunchIntentForPackage(
                                context.packageName
                            ))
                        }
                        context.startActivity(PulsateInboxActivity.createIntent("ThreadActivity", guid, expiry, ctaOrigin))
                    }
                    "url", "link" -> {
                        // Open Browser
                        val uriToOpen: Uri = if (cardDestination.startsWith("https://") || cardDestination.startsWith("http://")) {
                            Uri.parse(cardDestination)
                        } else {
                            // If they leave off the beginning, fix it up to pass a legit URI
                            Uri.parse("https://$cardDestination")
                        }
                        val openIntent = Intent(Intent.ACTION_VIEW, uriToOpen)
                        // NEW_TASK lets the view intent start from a non-activity context;
                        // MULTIPLE_TASK is added on top of it.
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(openIntent)
                    }
                    "deeplink" -> {
                        // The destination is parsed exactly as given, with no scheme added, so it
                        // must already be a complete URI.
                        val deepLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(cardDestination))
                        deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        try {
                            context.startActivity(deepLinkIntent)
                        } catch (exception: ActivityNotFoundException) {
                            PulsateProvider
                                .getDI()
                                .pulsateNewRelicManager()
                                .caughtException(exception)

                            PulsateDebugLogger.showLog(
                                PulsateDebugLogger.LOG_PULSATE_MANAGER,
                                PulsateLogTag.PULSATE_MANAGER, "Cannot find activity for deeplink $cardDestination")
                        }
                    }
                }
            }
        }
    }
}
