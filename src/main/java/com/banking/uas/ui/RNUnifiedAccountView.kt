/*
 * Subclasses ReactRootView without adding behavior; @JvmOverloads generates the constructors
 * needed to inflate it from layout XML.
 */
package com.banking.uas.ui

import android.content.Context
import android.util.AttributeSet
import com.facebook.react.ReactRootView

class RNUnifiedAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ReactRootView(context, attrs, defStyleAttr) {
}
