/*
 * Restarts the shared SessionTimer whenever a child view sends one of a listed set of
 * accessibility events, such as clicks, focus, scrolling, text edits, hover and touch or gesture
 * start and end. The delegate only observes: whether or not the timer was reset, every event is
 * handed to the default handling unchanged.
 */
package app.preferences

import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import com.banking.bankinglibrary.utils.SessionTimer

/**
 * Helper class that restarts the SessionTimer on various accessibility events.
 */
class AccessibilityEventDelegate : View.AccessibilityDelegate() {

    /**
     * Public, so code outside event handling can apply the same reset: elapsed time is cleared
     * first, then the timer is restarted.
     */
    fun notifyAccessibilityChanged() {
        SessionTimer.getInstance().resetElapsedTime()
        SessionTimer.getInstance().restartTimer()
    }

    override fun onRequestSendAccessibilityEvent(
        host: ViewGroup,
        child: View,
        event: AccessibilityEvent
    ): Boolean {

        // Unlisted types, such as window state or content changes, fall through without touching
        // the timer, because this when has no else branch.
        when (event.eventType) {
            AccessibilityEvent.TYPE_VIEW_CLICKED,
            AccessibilityEvent.TYPE_VIEW_LONG_CLICKED,
            AccessibilityEvent.TYPE_VIEW_SELECTED,
            AccessibilityEvent.TYPE_VIEW_FOCUSED,
            AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED,
            AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_START,
            AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_END,
            AccessibilityEvent.TYPE_VIEW_SCROLLED,
            AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED,
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED,
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED,
            AccessibilityEvent.TYPE_VIEW_TEXT_TRAVERSED_AT_MOVEMENT_GRANULARITY,
            AccessibilityEvent.TYPE_GESTURE_DETECTION_START,
            AccessibilityEvent.TYPE_GESTURE_DETECTION_END,
            AccessibilityEvent.TYPE_TOUCH_INTERACTION_START,
            AccessibilityEvent.TYPE_TOUCH_INTERACTION_END,
            AccessibilityEvent.TYPE_VIEW_CONTEXT_CLICKED,
            AccessibilityEvent.TYPE_ASSIST_READING_CONTEXT,
            AccessibilityEvent.TYPE_VIEW_HOVER_ENTER,
            AccessibilityEvent.TYPE_VIEW_HOVER_EXIT -> notifyAccessibilityChanged()
        }



        // Returning the superclass result keeps the event's normal propagation, so the timer reset
        // never blocks or alters the event.
        return super.onRequestSendAccessibilityEvent(host, child, event)
    }

}
