package core

import java.util.Collections

/**
 * The class names of the app's live activities, oldest first, as ActivityLifecycleTracker sees them
 * created and destroyed.
 */
object ActivityTracker {

    @JvmField
    val activityStack: MutableList<String> = Collections.synchronizedList(ArrayList())
}
