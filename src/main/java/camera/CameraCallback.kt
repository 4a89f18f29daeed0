package camera

/**
 * What the camera preview reports back to the screen that hosts it.
 */
interface CameraCallback {
    fun onFocusFailed()
    fun onImageCaptured()
}
