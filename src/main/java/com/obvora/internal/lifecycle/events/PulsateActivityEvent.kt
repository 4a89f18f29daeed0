/*
 * Activity lifecycle events the lifecycle manager hands to listeners, each carrying its activity.
 */
package com.obvora.internal.lifecycle.events

import android.app.Activity

/**
 * Sealed, so a when over the four cases needs no else branch.
 */
sealed class PulsateActivityEvent(val activity: Activity) {
    class OnActivityCreated(activity: Activity) : PulsateActivityEvent(activity)
    class OnActivityResumed(activity: Activity) : PulsateActivityEvent(activity)
    class OnActivityPaused(activity: Activity) : PulsateActivityEvent(activity)
    class OnActivityDestroyed(activity: Activity) : PulsateActivityEvent(activity)
}
