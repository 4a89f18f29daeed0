package com.obvora.internal.view

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.floatingactionbutton.FloatingActionButton

internal class PulsateFloatingActionButton : FloatingActionButton {

    private var isFABEnabled = true

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    /**
     * While the button is disabled, every alpha change is forced to 0, so outside animations
     * cannot make it show again.
     */
    override fun setAlpha(alpha: Float) = super.setAlpha(if (isFABEnabled.not()) 0.0f else alpha)

    fun setButtonEnabled(isEnabled: Boolean) {
        // The flag is set first because the setAlpha and setVisibility overrides read it;
        // otherwise enabling would still be blocked by the old state.
        this.isFABEnabled = isEnabled

        if (isEnabled.not()) {
            alpha = 0.0f
            visibility = GONE
        } else {
            visibility = VISIBLE
            alpha = 1.0f
        }
    }

    /**
     * While disabled, any requested visibility becomes GONE.
     */
    override fun setVisibility(visibility: Int) = super.setVisibility(if (isFABEnabled.not()) GONE else visibility)
}
