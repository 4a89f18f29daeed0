/*
 * Records how long each host-app screen stays visible and stores each visit as analytics. Activity
 * and fragment lifecycle events from the PulsateLifecycleListener base go to resume and pause
 * handlers. A resume opens a PulsateScreenRecordDBO in an in-memory map, keyed by the instance's
 * toString(). The matching pause closes that record, removes it from the map and inserts it
 * through the use cases on a coroutine. Session and app events are only logged.
 */
package com.obvora.internal.features.analytics

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO
import com.obvora.internal.features.analytics.domain.use_case.PulsateAnalyticsUseCases
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickButtonActivity
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import com.obvora.internal.util.PulsateCallToActionActivity
import kotlinx.coroutines.launch
import java.util.HashMap

class PulsateAnalyticsManager(private val mUseCases: PulsateAnalyticsUseCases) : PulsateLifecycleListener() {
    /**
     * Holds the open records, one per resumed activity or fragment instance that has not yet been
     * paused. Entries are added only on resume and removed only on pause, so a screen that never
     * pauses stays here.
     */
    private val mScreenRecordMap = HashMap<String, PulsateScreenRecordDBO>()

    init {
        log("PulsateAnalyticsManager - init")
    }

    private fun handleActivityPause(activity: Activity) {
        log("PulsateAnalyticsManager - handleActivityPause(activity == $activity)")
        val activityName = activity.javaClass.simpleName
        if (!shouldLogActivity(activityName)) {
            return
        }
        // A pause with no open record does nothing; this happens when the activity was filtered
        // out or has already been paused. The entry is removed before the insert is launched, so a
        // repeated pause cannot store the same record twice, because the coroutine holds its own
        // reference to it.
        mScreenRecordMap[activity.toString()]?.let { screenRecordDBO ->
            screenRecordDBO.setEndAt()
            mScreenRecordMap.remove(activity.toString())
            mScope.launch(mHandler) {
                mUseCases.insertAnalytics(screenRecordDBO)
            }
        }
    }

    private fun handleActivityResume(activity: Activity) {
        log("PulsateAnalyticsManager - handleActivityResume(activity == $activity)")
        val activityName = activity.javaClass.simpleName
        if (!shouldLogActivity(activityName)) {
            return
        }
        // Start time is kept in whole seconds, e.g. 1700000000123 ms becomes 1700000000. endAt and
        // duration stay 0 until setEndAt runs on pause. A second resume with the same key replaces
        // the open record, and the replaced record is never inserted.
        mScreenRecordMap[activity.toString()] = PulsateScreenRecordDBO(
            name = activity.javaClass.simpleName,
            startedAt = System.currentTimeMillis() / 1000,
            endAt = 0L,
            duration = 0.0
        )
    }

    private fun handleFragmentPause(fragment: Fragment) {
        log("PulsateAnalyticsManager - handleFragmentPause(fragment == $fragment)")
        // The navigation host container itself is not recorded as a screen
        if(fragment.javaClass.simpleName == NavHostFragment::class.java.simpleName) {
            return
        }
        // Fragments, unlike activities, are not filtered by the Pulsate prefix, and a pause
        // without an open record is only logged.
        mScreenRecordMap[fragment.toString()]?.let { screenRecordDBO ->
            screenRecordDBO.setEndAt()
            mScreenRecordMap.remove(fragment.toString())
            mScope.launch(mHandler) {
                mUseCases.insertAnalytics(screenRecordDBO)
            }
            log("PulsateAnalyticsManager - handleFragmentPause() - screenRecordDBO != null - save screen record - $screenRecordDBO")
        } ?: run {
            log("PulsateAnalyticsManager - handleFragmentPause() - screenRecordDBO == null - failed to save screen record")
        }
    }

    private fun handleFragmentResume(fragment: Fragment) {
        log("PulsateAnalyticsManager - handleFragmentResume(fragment == $fragment)")
        // The navigation host container itself is not recorded as a screen
        if(fragment.javaClass.simpleName == NavHostFragment::class.java.simpleName) {
            return
        }


        var name = fragment.javaClass.simpleName
        val now = System.currentTimeMillis() / 1000

        // Known Pulsate fragment classes get readable screen names, and both thread fragments
        // share "Pulsate Conversation". Any other name, with or without the prefix, keeps its
        // class simple name.
        if(name.startsWith("Pulsate")) {
            when(name) {
                "PulsateFeedFragment" -> {
                    name = "Pulsate Feed"
                }
                "PulsateThreadFragment" -> {
                    name = "Pulsate Conversation"
                }
                "PulsateCardFrontFragment" -> {
                    name = "Pulsate Single Card"
                }
                "PulsateCardBackFragment" -> {
                    name = "Pulsate Card Back"
                }
                "PulsateCardThreadFragment" -> {
                    name = "Pulsate Conversation"
                }
            }
        }


        val screenRecordDBO = PulsateScreenRecordDBO(
            name = name,
            startedAt = now,
            endAt = 0L,
            duration = 0.0
        )
        log("PulsateAnalyticsManager - handleFragmentResume() - ${fragment.javaClass.simpleName} added to mScreenRecordMap - $screenRecordDBO")
        // Uses the same toString() key that handleFragmentPause looks up, so the pause finds the
        // record created here.
        mScreenRecordMap[fragment.toString()] = screenRecordDBO
    }

    private fun log(message: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_ANALYTICS_MANAGER, PulsateLogTag.PULSATE_ANALYTICS_MANAGER, message)
    }

    private fun shouldLogActivity(activityName: String): Boolean {
        // Returns false for the three named classes and for any name that begins with "Pulsate",
        // so no such activity gets a screen record. For example, "MainActivity" passes but
        // "PulsateSettingsActivity" would not.
        return activityName != PulsateCallToActionActivity::class.java.simpleName
                && activityName != PulsateNotificationClickActivity::class.java.simpleName
                && activityName != PulsateNotificationClickButtonActivity::class.java.simpleName
                && !activityName.startsWith("Pulsate")
    }

    /*
    // PulsateLifecycleListener
     */
    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {
        log("PulsateAnalyticsManager - onPulsateActivityEvent()")
        // Only resume and pause matter here, and every other activity event falls through to the
        // empty branch.
        when(event) {
            is PulsateActivityEvent.OnActivityResumed -> {
                handleActivityResume(event.activity)
            }
            is PulsateActivityEvent.OnActivityPaused -> {
                handleActivityPause(event.activity)
            }
            else -> {}
        }
    }

    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        log("PulsateAnalyticsManager - onPulsateSessionEvent()")
        /* No OP */
    }

    override fun onPulsateAppEvent(event: PulsateAppEvent) {
        log("PulsateAnalyticsManager - onPulsateAppEvent()")
        /* No OP */
    }

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {
        log("PulsateAnalyticsManager - onPulsateFragmentEvent(event == $event)")
        // Fragment resume and pause are handled like their activity counterparts, and every other
        // fragment event is ignored.
        when(event) {
            is PulsateFragmentEvent.OnFragmentResumed -> {
                handleFragmentResume(event.fragment)
            }
            is PulsateFragmentEvent.OnFragmentPaused -> {
                handleFragmentPause(event.fragment)
            }
            else -> {}
        }
    }
}
