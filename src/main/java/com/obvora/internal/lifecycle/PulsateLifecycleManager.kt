/*
 * Turns Android lifecycle callbacks into SDK events and passes each one to every registered
 * PulsateLifecycleListener. Process start and stop come from ProcessLifecycleOwner. Fragment
 * events come from the fragment managers it attaches to when an activity resumes.
 */
package com.obvora.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent

/**
 * Hears the app's activities, fragments and process, keeps the current activity and hands each
 * event on to every [PulsateLifecycleListener].
 */
class PulsateLifecycleManager : FragmentManager.FragmentLifecycleCallbacks(),
    Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Set on resume and cleared only when that same activity is destroyed. Between a pause and the
     * next resume it still points at the paused activity.
     */
    var mCurrentActivity: Activity? = null

    init {
        // Adding the observer must happen on the main thread, so this object must be built there.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    companion object {
        /**
         * Kept in the companion, so every manager instance shares the same listeners.
         */
        private val mListeners = mutableListOf<PulsateLifecycleListener>()

        fun addListener(listener: PulsateLifecycleListener) = synchronized(mListeners) {
            mListeners.add(listener)
        }

        /**
         * Dispatch works on a copy taken under the lock. A listener added during dispatch cannot
         * break the loop, and listener code runs without holding the lock.
         */
        private fun listeners() = synchronized(mListeners) { mListeners.toList() }
    }

    private fun log(message: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_LIFECYCLE_MANAGER, PulsateLogTag.PULSATE_LIFECYCLE_MANAGER, message)
    }

    /**
     * No Android callback invokes this dispatcher; it is public so other code can hand session
     * events in.
     */
    fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        log("PulsateLifecycleManager - onPulsateSessionEvent(event = $event)")
        listeners().forEach { it.onPulsateSessionEvent(event) }
    }

    private fun onPulsateActivityEvent(event: PulsateActivityEvent) = listeners().forEach { it.onPulsateActivityEvent(event) }

    private fun onPulsateFragmentEvent(event: PulsateFragmentEvent) = listeners().forEach { it.onPulsateFragmentEvent(event) }

    /**
     * ProcessLifecycleOwner reports onStart when the first activity starts and onStop shortly
     * after the last one stops. These therefore mark the app entering the foreground and the
     * background.
     */
    override fun onStart(owner: LifecycleOwner) {
        log("PulsateLifecycleManager - onStart()")
        listeners().forEach { it.onPulsateAppEvent(PulsateAppEvent.OnAppStart) }
    }

    override fun onStop(owner: LifecycleOwner) {
        log("PulsateLifecycleManager - onStop()")
        listeners().forEach { it.onPulsateAppEvent(PulsateAppEvent.OnAppStop) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onPulsateActivityEvent(PulsateActivityEvent.OnActivityCreated(activity))
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        mCurrentActivity = activity
        // Unregistering first keeps one registration per fragment manager across repeated resumes,
        // so fragment events are not delivered twice. Passing true also covers child fragments.
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(this)
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(this, true)
        }
        onPulsateActivityEvent(PulsateActivityEvent.OnActivityResumed(activity))
    }

    override fun onActivityPaused(activity: Activity) {
        onPulsateActivityEvent(PulsateActivityEvent.OnActivityPaused(activity))
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check stops a late destroy of an older activity from clearing the one now
        // resumed.
        if (mCurrentActivity === activity) mCurrentActivity = null
        onPulsateActivityEvent(PulsateActivityEvent.OnActivityDestroyed(activity))
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        onPulsateFragmentEvent(PulsateFragmentEvent.OnFragmentResumed(f))
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        onPulsateFragmentEvent(PulsateFragmentEvent.OnFragmentPaused(f))
    }
}
