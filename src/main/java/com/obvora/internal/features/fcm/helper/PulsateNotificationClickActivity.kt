/*
 * Handles taps on push notifications. The activity records a "push_click" user action in the
 * background, passes the intent to PulsateNotificationHelper.handleCTAClick, and then finishes.
 * The companion's getIntent writes the PULSATE_* extras that onReceive reads back, and
 * getPendingIntent wraps that intent for use by a notification. When the activity is reopened from
 * recents, a synthetic "openapp" intent is dispatched in place of the stored one, and no click is
 * recorded. Exceptions thrown in the launched coroutines go to mHandler, which reports them to the
 * New Relic manager.
 */
package com.obvora.internal.features.fcm.helper

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class PulsateNotificationClickActivity : AppCompatActivity() {

    /**
     * This scope is not tied to the activity lifecycle, so inserts launched just before finish()
     * can still run. SupervisorJob keeps one failed insert from cancelling the others.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mHandler = CoroutineExceptionHandler { _, exception ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
    }

    override fun onBackPressed() {
        val navhostFragment = supportFragmentManager.findFragmentById(R.id.pulsate_nav_host_fragment) as NavHostFragment?
        if (isTaskRoot && navhostFragment != null && (navhostFragment.childFragmentManager.backStackEntryCount == 0) && supportFragmentManager.backStackEntryCount == 0) {
            // This branch runs only when this activity is the task root and both the nav host's
            // child back stack and the activity's own fragment back stack are empty. In every
            // other case, default back handling applies.
            finishAfterTransition()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent ?: return
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is set when the activity is relaunched from recents,
        // so a zero result means a fresh tap.
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            onReceive(intent)
            PulsateNotificationHelper.handleCTAClick(this, this@PulsateNotificationClickActivity, intent)
        } else {
            // Relaunched from recents: just open the app instead of replaying the original click
            val dummyIntent = getIntent(
                application = application,
                activityName = "",
                ctaOrigin = PulsateConstants.CTAOrigin.NONE,
                guid = "",
                expiry = "",
                destination = "",
                destinationType = "openapp",
                inAppEvents = arrayListOf()
            )
            PulsateNotificationHelper.handleCTAClick(this, this@PulsateNotificationClickActivity, dummyIntent)
        }
        // The activity closes itself after dispatching, in both branches.
        finish()
    }

    fun onReceive(intent: Intent?) {
        if (intent == null) return
        val bundle = intent.extras ?: return
        // A missing GUID is recorded as an empty string.
        val guid: String = bundle.getString("PULSATE_GUID", "")
        bundle.getString("PULSATE_EXPIRY", "")
        // getIntent stores the origin with putExtra, and the cast here is nullable. A missing
        // origin therefore falls through to the activity-name check.
        val ctaOrigin = bundle["PULSATE_CTA_ORIGIN"] as PulsateConstants.CTAOrigin?
        val userUseCases = PulsateProvider.getDI().userUseCases()
        // The category depends on the origin. For example, a simple notification with destination
        // type "thread" records "talk". Any other origin with activity name "ThreadActivity" also
        // records "talk". Everything else records "campaign".
        if (ctaOrigin === PulsateConstants.CTAOrigin.NOTIFICATION_SIMPLE) {
            if ("thread" == bundle.getString("PULSATE_DESTINATION_TYPE", "")) {
                mScope.launch(mHandler) { userUseCases.insertUserAction(guid, "push_click", "talk", true) }
            } else {
                mScope.launch(mHandler) { userUseCases.insertUserAction(guid, "push_click", "campaign", true) }
            }
        } else {
            if ("ThreadActivity" == bundle.getString("PULSATE_ACTIVITY_NAME", "")) {
                mScope.launch(mHandler) { userUseCases.insertUserAction(guid, "push_click", "talk", true) }
            } else {
                mScope.launch(mHandler) { userUseCases.insertUserAction(guid, "push_click", "campaign", true) }
            }
        }
    }

    companion object {
        fun getIntent(
            application: Application,
            activityName: String,
            ctaOrigin: PulsateConstants.CTAOrigin,
            guid: String?,
            expiry: String,
            destination: String,
            destinationType: String,
            inAppEvents: List<String>?
        ): Intent {
            val clickIntent = Intent(application, PulsateNotificationClickActivity::class.java)
            clickIntent.putExtra("PULSATE_ACTIVITY_NAME", activityName)
            clickIntent.putExtra("PULSATE_GUID", guid)
            clickIntent.putExtra("PULSATE_EXPIRY", expiry)
            clickIntent.putExtra("PULSATE_DESTINATION", destination)
            clickIntent.putExtra("PULSATE_DESTINATION_TYPE", destinationType)
            clickIntent.putExtra("PULSATE_CTA_ORIGIN", ctaOrigin)
            // A null list is stored as an empty ArrayList, because putStringArrayListExtra needs
            // an ArrayList.
            clickIntent.putStringArrayListExtra("PULSATE_IN_APP_EVENTS", ArrayList(inAppEvents ?: ArrayList()))
            // NEW_TASK is required because the intent is started from an Application context
            // rather than an activity.
            clickIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return clickIntent
        }

        fun getPendingIntent(
            application: Application,
            activityName: String,
            ctaOrigin: PulsateConstants.CTAOrigin,
            guid: String?,
            expiry: String,
            destination: String,
            destinationType: String,
            inAppEvents: List<String>?,
            requestCode: Int
        ): PendingIntent {
            // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent that has the
            // same requestCode. Notifications that need their own extras must therefore use
            // distinct request codes.
            return PendingIntent.getActivity(
                application,
                requestCode,
                getIntent(
                    application = application,
                    activityName = activityName,
                    ctaOrigin = ctaOrigin,
                    guid = guid,
                    expiry = expiry,
                    destination = destination,
                    destinationType = destinationType,
                    inAppEvents = inAppEvents
                ),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }
}
