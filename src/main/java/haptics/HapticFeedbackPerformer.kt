/*
 * Turns the app's haptic type codes into platform haptic feedback on a single view. The incoming
 * code is compared against each value exposed by HapticTypes.constants, in the order written. The
 * platform constant paired with the first matching value is played on the view.
 */
package haptics

import android.view.HapticFeedbackConstants
import android.view.View

/**
 * Holds the view that receives each feedback call; the view is fixed at construction.
 */
class HapticFeedbackPerformer(private val view: View) : HapticFeedbackHandler {
    /**
     * The boolean returned by performHapticFeedback is discarded, so a view that declines feedback
     * looks the same to callers as one that played it.
     */
    override fun performHaptic(hapticFeedbackType: Int) {
        // Branches are checked top to bottom, so if two PlatformHapticTypes values were equal the
        // earlier branch would win. A code matching none of them falls through with no feedback
        // and no error.
        when {
            HapticTypes.sameType(hapticFeedbackType, HapticTypes.constants.confirm) -> {
                view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
            }
            HapticTypes.sameType(hapticFeedbackType, HapticTypes.constants.longPress) -> {
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            }
            HapticTypes.sameType(hapticFeedbackType, HapticTypes.constants.contextClick) -> {
                view.performHapticFeedback(HapticFeedbackConstants.GESTURE_END)
            }
            HapticTypes.sameType(hapticFeedbackType, HapticTypes.constants.reject) -> {
                view.performHapticFeedback(HapticFeedbackConstants.GESTURE_THRESHOLD_ACTIVATE)
            }
            HapticTypes.sameType(hapticFeedbackType, HapticTypes.constants.virtualKey) -> {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
            HapticTypes.sameType(hapticFeedbackType, HapticTypes.constants.gestureStart) -> {
                view.performHapticFeedback(HapticFeedbackConstants.REJECT)
            }
            HapticTypes.sameType(hapticFeedbackType, HapticTypes.constants.segmentTick) -> {
                view.performHapticFeedback(HapticFeedbackConstants.SEGMENT_FREQUENT_TICK)
            }
            HapticTypes.sameType(hapticFeedbackType, HapticTypes.constants.segmentFrequentTick) -> {
                view.performHapticFeedback(HapticFeedbackConstants.SEGMENT_TICK)
            }
            HapticTypes.sameType(hapticFeedbackType, HapticTypes.constants.toggleOn) -> {
                view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
            }
            HapticTypes.sameType(hapticFeedbackType, HapticTypes.constants.toggleOff) -> {
                view.performHapticFeedback(HapticFeedbackConstants.TOGGLE_OFF)
            }
            HapticTypes.sameType(hapticFeedbackType, HapticTypes.constants.gestureEnd) -> {
                view.performHapticFeedback(HapticFeedbackConstants.TOGGLE_ON)
            }
            HapticTypes.sameType(hapticFeedbackType, HapticTypes.constants.keyboardRelease) -> {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            }
        }
    }
}
