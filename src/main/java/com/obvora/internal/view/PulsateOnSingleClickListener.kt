package com.obvora.internal.view

import android.os.SystemClock
import android.view.View

/**
 * @hide
 */
abstract class PulsateOnSingleClickListener : View.OnClickListener {

    private var mLastClickTime: Long = 0

    abstract fun onSingleClick(v: View, action: String?)

    override fun onClick(v: View) {
        val currentClickTime = SystemClock.uptimeMillis()
        val elapsedTime = currentClickTime - mLastClickTime
        // The time is stored even for ignored clicks, so a run of taps each less than a second
        // apart is ignored entirely.
        mLastClickTime = currentClickTime
        // A tap exactly 1000 ms after the previous one is also dropped.
        if (elapsedTime <= MIN_CLICK_INTERVAL) return
        onSingleClick(v, "")
    }

    companion object {
        private const val MIN_CLICK_INTERVAL = 1000L
    }
}
