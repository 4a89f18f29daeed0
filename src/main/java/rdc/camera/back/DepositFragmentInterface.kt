package rdc.camera.back

import androidx.lifecycle.LifecycleOwner

/**
 * What the deposit screen's rows ask of the screen: open the camera, show an item's errors and
 * submit. The rows observe their data with it, or with its view's lifecycle, as lifecycle owner.
 */
interface DepositFragmentInterface : LifecycleOwner {
    fun showCamera(isFront: Boolean, autoMode: Boolean)
    fun startAutoCapture()
    fun showItemErrors()
    fun submit()
    fun getViewLifecycleOwner(): LifecycleOwner
}
