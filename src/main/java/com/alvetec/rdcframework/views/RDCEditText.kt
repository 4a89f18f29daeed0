/*
 * An edit text that passes each key event arriving before the input method to an optional
 * listener. The listener returns nothing, so it can only observe; whether the key is consumed is
 * still decided by the default handling.
 */
package com.alvetec.rdcframework.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class RDCEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    private var keyImeListener: OnKeyPreImeListener? = null

    interface OnKeyPreImeListener {
        fun onKey(keyCode: Int, event: KeyEvent?)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyImeListener != null) keyImeListener!!.onKey(keyCode, event)

        return super.onKeyPreIme(keyCode, event)
    }

    fun setKeyImeListener(listener: OnKeyPreImeListener?) {
        keyImeListener = listener
    }
}
