/*
 * A ReactRootView subclass that only forwards the standard view constructors and adds nothing
 * else.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import com.facebook.react.ReactRootView

class RNAccountsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ReactRootView(context, attrs, defStyleAttr)
