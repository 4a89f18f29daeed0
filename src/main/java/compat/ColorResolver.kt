package compat

import android.content.Context
import androidx.core.content.ContextCompat

// A colour resource's value for the context's theme
object ColorResolver {
    fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)
}
