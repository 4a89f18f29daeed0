package app.context

import android.content.Context
import android.content.ContextWrapper

object ContextHelper {

    // Walks up the ContextWrapper chain until a context of the requested type is found.
    @JvmStatic
    fun <T> findContextOfType(context: Context?, clazz: Class<out T>): T? {
        var current = context
        while (clazz.isInstance(current).not()) {
            // A null or non-wrapper context has no parent to climb, so the search returns null.
            if (current !is ContextWrapper)
                return null
            val parent = current.baseContext
            // A wrapper whose base is itself would loop forever, so it counts as not found.
            if (current === parent)
                return null
            current = parent
        }
        @Suppress("UNCHECKED_CAST")
        return current as T?
    }
}
