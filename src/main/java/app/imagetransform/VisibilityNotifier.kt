package app.imagetransform

/**
 * A class that owns another class can implement this interface to expose listeners for specific
 * callbacks.
 */
interface VisibilityNotifier {

    /**
     * Sets the visibility listener
     */
    fun setVisibilityListener(visibilityCallback: VisibilityListener)
}
