package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A list meant to sit inside another view. Because onTouchEvent returns false, it does not scroll
 * by touch itself.
 */
class UntouchableInnerRecyclerView @JvmOverloads constructor(context: Context,
                                                             attrs: AttributeSet? = null,
                                                             defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Never handles touch events itself, so they are left to the enclosing views.
        return false
    }
}
