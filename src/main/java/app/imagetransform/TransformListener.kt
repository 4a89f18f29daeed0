/*
 * Callback interface that receives a new transform matrix or bounds rectangle.
 */
package app.imagetransform

import android.graphics.Matrix
import android.graphics.RectF

interface TransformListener {

    fun onMatrixChanged(transform: Matrix)

    fun onBoundsChanged(bounds: RectF)

}
