/*
 * Applies a BitmapTransformation to the Bitmap inside a Fresco CloseableReference. It turns on the
 * alpha channel first when the transformation asks for it. The result reports whether anything was
 * applied.
 */
package bitmaptransform

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference

class BitmapTransformations {

    companion object {
        @JvmField
        val instance: BitmapTransformations = BitmapTransformations()

        @JvmStatic
        fun applyTransformation(transformation: BitmapTransformation?,
                                bitmapReference: CloseableReference<Bitmap>?): Boolean {
            // Returns false and touches nothing when either argument is missing.
            if (transformation == null || bitmapReference == null) {
                return false
            }

            val bitmap = bitmapReference.get()
            if (transformation.requiresAlpha()) {
                // Alpha is enabled before transform runs, so any transparency it writes is kept.
                bitmap.setHasAlpha(true)
            }

            transformation.transform(bitmap)

            return true
        }
    }
}
