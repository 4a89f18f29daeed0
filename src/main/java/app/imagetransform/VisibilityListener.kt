/*
 * Callback interface told when drawing happens and when visibility changes.
 */
package app.imagetransform

interface VisibilityListener {

    fun onDraw()

    fun onVisibilityChanged(visible: Boolean)
}
