package com.banking.bankinglibrary.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextUtils {

    /**
     * The activity behind a wrapped context (a bottom sheet's, say), so that a dialog built on it
     * takes the app's theme; the context itself when no activity is behind it.
     */
    @JvmStatic
    fun getThemedContext(context: Context?): Context? {
        var current = context
        while (current is ContextWrapper && current !is Activity) {
            current = current.baseContext
        }
        return if (current is Activity) current else context
    }
}
