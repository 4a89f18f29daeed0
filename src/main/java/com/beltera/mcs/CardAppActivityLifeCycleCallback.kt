/*
 * Implements Android's activity lifecycle callbacks with empty bodies for all seven events, so an
 * Application that registers it gets every activity's create, start, resume, pause, stop,
 * save-state and destroy calls without acting on any of them.
 */
package com.beltera.mcs

import android.app.Activity
import android.app.Application
import android.os.Bundle

class CardAppActivityLifeCycleCallback : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
}
