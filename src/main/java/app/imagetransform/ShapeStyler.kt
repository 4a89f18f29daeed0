/*
 * Interface for configuring how a shape is drawn: fill, stroke, corner rounding, scale, animation,
 * enabled state and edge-pixel repetition.
 */
package app.imagetransform

interface ShapeStyler {

     fun setFilled(filled: Boolean)

     fun setStroke(color: Int, width: Float)

     fun setCornerRadius(radius: Float)

     fun setCornerRadii(radii: FloatArray)

     fun setAnimated(animated: Boolean)

     fun setScale(scale: Float)

     fun setEnabled(enabled: Boolean)

     fun setRepeatEdgePixels(repeatEdgePixels: Boolean)
}
