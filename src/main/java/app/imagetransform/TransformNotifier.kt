/*
 * Lets an owner register a TransformListener for its transform callbacks.
 */
package app.imagetransform

interface TransformNotifier {

    fun setTransformListener(transformCallback: TransformListener)
}
