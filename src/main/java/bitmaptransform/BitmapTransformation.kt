/*
 * Contract for changing a bitmap in place, declaring whether it needs alpha.
 */
package bitmaptransform

import android.graphics.Bitmap

interface BitmapTransformation {

    fun transform(bitmap: Bitmap)

    fun requiresAlpha(): Boolean
}
