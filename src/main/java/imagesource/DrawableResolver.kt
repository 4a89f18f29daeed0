/*
 * Turns a drawable name or a numeric string into a resource id, a loaded Drawable, or a "res"
 * scheme Uri. Names are lowercased and hyphens become underscores. Numeric strings are used
 * directly as ids. Other names are looked up among the app's drawables and cached, misses
 * included, in the shared instance.
 */
package imagesource

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.res.ResourcesCompat

class DrawableResolver {

    /**
     * Keys are normalized names and values are looked-up ids, including 0 for names that were not
     * found.
     */
    private val cache = HashMap<String, Int>()

    @Synchronized
    fun clearCache() = cache.clear()

    fun loadDrawable(context: Context, name: String?): Drawable? {
        val resourceId = resolveResourceId(context, name)
        // Ids of zero or below mean no drawable, so null is returned.
        return if (resourceId > 0)
            ResourcesCompat.getDrawable(context.resources, resourceId, null)
        else
            null
    }

    fun resolveUri(context: Context, name: String?): Uri {
        val resourceId = resolveResourceId(context, name)

        // "res" is the scheme for Android resource URIs
        return if (resourceId > 0)
            Uri.Builder().scheme("res")
                .path(resourceId.toString())
                .build()
        else
            Uri.EMPTY
    }

    fun resolveResourceId(context: Context, name: String?): Int {
        // Null or empty names resolve to 0, which callers treat as no resource.
        if (name.isNullOrEmpty()) {
            return 0
        }

        // For example, "Ic-Home" becomes "ic_home" before any lookup.
        val normalizedName = name.lowercase().replace("-", "_")
        return try {
            // A name such as "42" is returned as id 42 with no lookup and no caching.
            normalizedName.toInt()
        } catch (e: NumberFormatException) {
            synchronized(this) {
                // Only the first request for a name calls getIdentifier; later requests, even for
                // names that were not found, reuse the cached id.
                cache.getOrPut(normalizedName) { resolveDrawableId(context, normalizedName) }
            }
        }
    }

    fun resolveDrawableId(context: Context, normalizedName: String): Int {
        // getIdentifier returns 0 when no drawable has this name.
        val resourceId =
            context.resources.getIdentifier(normalizedName, "drawable", context.packageName)
        cache[normalizedName] = resourceId
        return resourceId
    }

    companion object {
        /**
         * The single instance shares one cache across all callers.
         */
        private val instance: DrawableResolver = DrawableResolver()

        @JvmStatic
        fun getInstance(): DrawableResolver = instance
    }
}
