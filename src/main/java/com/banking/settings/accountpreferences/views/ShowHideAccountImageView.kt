/*
 * An image view whose selected state follows a ToggleListener's isChecked after every click. Touch
 * handling consumes down and up events, requests focus on down, and on up calls performClick
 * itself when the view is not clickable. All other actions return false.
 */
package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that takes its selected state from its listener when clicked.
 */
class ShowHideAccountImageView : AppCompatImageView {

    var listener: ToggleListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }

    /**
     * isChecked is read after super.performClick has run any click listener. With no listener the
     * view becomes unselected, and true is returned in every case.
     */
    override fun performClick(): Boolean {
        super.performClick()
        this.setSelected(listener?.isChecked() ?: false)
        return true
    }

    /**
     * Unlike DragAccountImageView, a down event here notifies no listener and only requests focus.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                requestFocus()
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


    interface ToggleListener {
        /**
         * Handles when the ImageView is pressed
         */
        fun isChecked(): Boolean
    }
}
