/*
 * Turns touches on an in-app view into a horizontal swipe-to-dismiss gesture. A press records
 * where the finger went down. Moves become a swipe only after a clearly horizontal 70-pixel drag,
 * and the view then follows the finger. On release, a drag of less than half the view's width
 * springs back, while a longer one slides the view off that side and calls onDismissEvent. A
 * release that never became a swipe counts as a click.
 */
package com.obvora.internal.features.inapp

import android.animation.Animator
import android.view.MotionEvent
import android.view.View
import kotlin.math.absoluteValue

open class PulsateInAppSwipeListener : View.OnTouchListener {

    // Private Properties
    private var mDownX = 0f
    /**
     * Screen coordinates of the last ACTION_DOWN; moves are measured from this point.
     */
    private var mDownY = 0f
    /**
     * Set once the drag qualifies as a swipe and kept until a release animation ends, so the
     * gesture is not re-tested on later moves.
     */
    private var mSwiping = false
    /**
     * The 70-pixel threshold, signed with the swipe direction, taken off the translation so the
     * view starts moving from 0 instead of jumping.
     */
    private var mSwipingSlop = 0

    /**
     * If swipe event
     *
     * @param none
     * @return none
     */
    open fun onSwipeEvent() {}

    /**
     * If dismiss event
     *
     * @param none
     * @return none
     */
    open fun onDismissEvent() {}

    /**
     * Returns true for every event, so the view receives the whole gesture, and clicks are raised
     * here through performClick.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (event.actionMasked) {

            // DOWN
            MotionEvent.ACTION_DOWN -> {
                // Raw coordinates are used because translating the view would shift view-relative
                // coordinates and distort the delta.
                mDownX = event.rawX
                mDownY = event.rawY
            }

            // UP
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // A release that never became a swipe counts as a click, and this excludes
                // ACTION_CANCEL.
                if (!mSwiping && event.actionMasked == MotionEvent.ACTION_UP) {
                    v.performClick()
                }

                // The cutoff is half the view's width in either direction: on a 400-pixel view, a
                // translation of 150 or -150 springs back, while 200 or more slides off.
                if (v.translationX.absoluteValue < v.width.toFloat() / 2) {

                    // animate view into place
                    v.animate().translationX(0f).setDuration(100)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                mSwiping = false
                                v.animate().setListener(null)
                            }
                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationStart(animation: Animator) {}
                        })

                } else {

                    // animate view off screen
                    val value = (if (v.translationX < 0) -v.width else v.width).toFloat()
                    v.animate().translationX(value).setDuration(100)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationStart(animation: Animator) {}

                            // Clears the gesture state and the animator listener before
                            // onDismissEvent, so a reused listener starts fresh.
                            override fun onAnimationEnd(animation: Animator) {
                                mSwiping = false
                                mDownX = 0f
                                mDownY = 0f
                                mSwipingSlop = 0
                                v.animate().setListener(null)
                                onDismissEvent()
                            }
                        })
                }
            }

            // MOVING
            MotionEvent.ACTION_MOVE -> {
                // Example: down at rawX 100, rawY 300 and a move to 200, 310 gives deltaX 100 and
                // deltaY 10.
                val deltaX = event.rawX - mDownX
                val deltaY = event.rawY - mDownY

                // With those numbers, 100 > 70 and 10 < 50, so the swipe starts. A move with
                // deltaY 60 would fail, because 60 is not below half of deltaX 100.
                if (!mSwiping
                    && deltaX.absoluteValue > 70
                    && deltaY.absoluteValue < (deltaX.absoluteValue / 2)
                ) {
                    mSwiping = true
                    // Continuing the example, the slop is 70, so translationX becomes 100 - 70 =
                    // 30.
                    mSwipingSlop = if (deltaX > 0) 70 else -70
                }

                if (mSwiping) {
                    // Called on every move while swiping, not once per gesture.
                    onSwipeEvent()
                    // scroll the view
                    v.translationX = (deltaX - mSwipingSlop)
                }
            }
        }

        return true
    }


}
