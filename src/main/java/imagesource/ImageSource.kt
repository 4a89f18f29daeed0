/*
 * Describes one image candidate: its source string, the Uri resolved from it, its pixel area and
 * its cache policy. The Uri is computed during construction. A source with a scheme is parsed
 * as-is. A null or scheme-less source is resolved as a drawable name through DrawableResolver,
 * which also marks the instance as fetched. equals and hashCode compare all five of these values.
 */
package imagesource

import android.content.Context
import android.net.Uri
import com.facebook.react.modules.fresco.ImageCacheControl
import java.util.Objects

open class ImageSource @JvmOverloads constructor(
    context: Context,
    val source: String?,
    width: Double = 0.0,
    height: Double = 0.0,
    val cacheControl: ImageCacheControl = ImageCacheControl.DEFAULT,
) {

    /**
     * Declared before uri on purpose: property initializers run in order, so it starts false and
     * parseUri can then set it to true.
     */
    private var fetched: Boolean = false

    open val uri: Uri = parseUri(context)
    /**
     * With the default sizes this is 0; for example, 100 by 50 gives 5000.
     */
    val pixelArea: Double = width * height
    open val isFetched: Boolean
        get() = fetched

    companion object {

        /**
         * The placeholder is a data URI, so it keeps its scheme and is used as-is with an area of
         * 0.
         */
        fun createPlaceholder(context: Context): ImageSource {
            return ImageSource(context, placeholderSource)
        }

        private const val placeholderSource =
            ("data:image/png;base64," + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQV" +
                "R42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=")
    }

    fun resolveUri(context: Context): Uri {
        fetched = true
        return DrawableResolver.getInstance().resolveUri(context, source)
    }

    fun parseUri(context: Context): Uri {
        return try {
            Uri.parse(source).let {
                if (it.scheme == null) {
                    resolveUri(context)
                } else it
            }
        } catch (e: NullPointerException) {
            resolveUri(context)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImageSource

        // compareTo is used so the two areas are compared as Double values.
        if (0 != pixelArea.compareTo(other.pixelArea)) return false
        if (isFetched != other.isFetched) return false
        if (uri != other.uri) return false
        if (source != other.source) return false
        if (cacheControl !== other.cacheControl) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(uri, source, pixelArea, isFetched, cacheControl)
    }
}
