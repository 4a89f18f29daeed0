/*
 * Tracks the application's live activities through lifecycle callbacks. Each creation bumps a
 * counter and adds the class name to core.ActivityTracker.activityStack; each destruction removes
 * the name and lowers the counter. When the counter reaches zero, the session is marked logged
 * out, and initIfNeeded runs if isInitialized() is true. The other callbacks do nothing.
 */
package app.component

import app.session.SessionState
import glia.initIfNeeded
import glia.isInitialized
import java.util.concurrent.atomic.AtomicInteger

class ActivityLifecycleTracker(val application: android.app.Application) : android.app.Application.ActivityLifecycleCallbacks {
    /**
     * Counts activities created but not yet destroyed, not started ones: two creates give 2, and
     * two destroys bring it back to 0.
     */
    var startedActivityCount: AtomicInteger = AtomicInteger(0)

    override fun onActivityCreated(activity: android.app.Activity, savedInstanceState: android.os.Bundle?) {
        val className = activity.javaClass.name
        if (className.startsWith("me.greenlight.partner.ui")) {
            // getActionBar() returns null when the theme has no action bar, so hide() is only
            // called when one exists.
            if (activity.getActionBar() != null)
                activity.getActionBar().hide()
        }
        this.startedActivityCount.incrementAndGet()
        core.ActivityTracker.activityStack.add(className)
    }

    override fun onActivityStarted(activity: android.app.Activity) {
    }

    override fun onActivityResumed(activity: android.app.Activity) {
    }

    override fun onActivityPaused(activity: android.app.Activity) {
    }

    override fun onActivityStopped(activity: android.app.Activity) {
    }

    override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: android.os.Bundle) {
    }

    override fun onActivityDestroyed(activity: android.app.Activity) {
        core.ActivityTracker.activityStack.remove(activity.javaClass.name)
        // Last activity gone: clear the logged-in flag
        if (this.startedActivityCount.decrementAndGet() == 0) {
            SessionState.getInstance().setLoggedIn(false)
            if (isInitialized()) {
                initIfNeeded(this.application)
            }
        }
    }
}
