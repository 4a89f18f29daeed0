/*
 * An image view that reports each finger-down to a DownListener. It consumes down and up events
 * and returns false for every other action; on up it calls performClick itself only when the view
 * is not clickable.
 */
package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class DragAccountImageView : AppCompatImageView {

    /**
     * With no listener set, down events are still consumed but nothing is notified.
     */
    var downListener: DownListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * super runs first so the built-in handling still happens, but its result is ignored and the
     * when below decides the return value.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                requestFocus()
                downListener?.onDown()
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (!isClickable) {
                    /* not clickable, so trigger the click manually */
                    this.performClick()
                }
                return true
            }
            else -> return false
        }
    }

    interface DownListener {
        /**
         * Handles when the ImageView is pressed
         */
        fun onDown()
    }
}
