package com.alvetec.rdcframework.views

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.alvetec.rdcframework.activities.CameraActivity
import com.alvetec.viplibrary.VIPLibrary
import executors.AppExecutors
import geometry.QuadCorners
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The camera's live picture on the capture screen. It lays the alignment frame (a check-shaped
 * box, CHECK_RATIO wide to high, FRAME_WIDTH of the width) over the preview and the photo, hands
 * each preview frame's paper corners, luma and focus to the screen, and takes the photo once the
 * camera has focused on the touched area.
 */
@Suppress("DEPRECATION")
class CameraPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), SurfaceHolder.Callback {

    private val activity = context as CameraActivity
    private var camera: Camera? = null
    private var previewing = false
    private val analysing = AtomicBoolean(false)

    init {
        holder.addCallback(this)
        // The preview fills the screen: the frame is laid out from the screen until the view has its size
        val metrics = context.resources.displayMetrics
        layoutFrame(metrics.widthPixels, metrics.heightPixels)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w <= 0 || h <= 0) return
        layoutFrame(w, h)
        openCamera()
    }

    // The frame over the view, and the same frame over the camera's picture
    private fun layoutFrame(w: Int, h: Int) {
        activity.alignmentRect.set(0, 0, w, h)
        frameFractions(w.toFloat(), h.toFloat(), activity.overlayFractions)
        activity.cropRect.set((w * activity.overlayFractions.left).toInt(), (h * activity.overlayFractions.top).toInt(),
            (w * activity.overlayFractions.right).toInt(), (h * activity.overlayFractions.bottom).toInt())
    }

    private fun frameFractions(width: Float, height: Float, fractions: android.graphics.RectF) {
        val frameHeight = minOf(width * FRAME_WIDTH / CHECK_RATIO / height, 0.9f)
        val frameWidth = frameHeight * height * CHECK_RATIO / width
        fractions.set((1 - frameWidth) / 2, (1 - frameHeight) / 2, (1 + frameWidth) / 2, (1 + frameHeight) / 2)
    }

    private fun openCamera() {
        if (camera != null) return
        camera = try {
            Camera.open()
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
            null
        }
        val device = camera ?: return
        val parameters = device.parameters
        parameters.supportedPictureSizes?.maxByOrNull { it.width * it.height }?.let { parameters.setPictureSize(it.width, it.height) }
        device.parameters = parameters
        val picture = device.parameters.pictureSize
        if (picture != null && picture.width > 0 && picture.height > 0) {
            frameFractions(picture.width.toFloat(), picture.height.toFloat(), activity.libraryRegion)
        } else {
            activity.libraryRegion.set(activity.overlayFractions)
        }
        startPreview(false)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            camera?.setPreviewDisplay(holder)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        stopPreview()
    }

    override fun onDetachedFromWindow() {
        stopPreview()
        camera?.release()
        camera = null
        super.onDetachedFromWindow()
    }

    fun startPreview(resetTouch: Boolean) {
        val device = camera ?: return
        device.setPreviewCallback { data, _ -> onPreviewFrame(data) }
        device.startPreview()
        previewing = true
        if (resetTouch) activity.cameraOverlay?.setEnableTouch()
    }

    fun stopPreview() {
        val device = camera ?: return
        if (!previewing) return
        device.setPreviewCallback(null)
        device.stopPreview()
        previewing = false
    }

    /**
     * One frame at a time is analysed off the main thread; its corners are mapped from the
     * frame onto this view before the overlay gets them.
     */
    private fun onPreviewFrame(data: ByteArray?) {
        val device = camera ?: return
        val size = device.parameters.previewSize ?: return
        if (data == null || data.size < size.width * size.height || !analysing.compareAndSet(false, true)) return
        val frame = data.copyOf()
        AppExecutors.getInstance().background().execute {
            try {
                val result = VIPLibrary.processPreview(frame, Rect(0, 0, size.width, size.height), activity.libraryRegion)
                if (result != null) {
                    val quad = result.get(VIPLibrary.keyQuadPoints) as QuadCorners
                    val scaleX = width.toFloat() / size.width
                    val scaleY = height.toFloat() / size.height
                    val map = { p: Point -> Point((p.x * scaleX).toInt(), (p.y * scaleY).toInt()) }
                    val luma = result.getDouble(VIPLibrary.keyLuma).toFloat()
                    val focus = result.getDouble(VIPLibrary.keyFocus).toFloat()
                    AppExecutors.getInstance().mainThread().execute {
                        activity.updateOverlayPoints(map(quad.topLeft), map(quad.topRight), map(quad.bottomLeft),
                            map(quad.bottomRight), luma, focus)
                    }
                }
            } finally {
                analysing.set(false)
            }
        }
    }

    fun setFlashMode(mode: String): Boolean {
        val device = camera ?: return false
        val parameters = device.parameters
        if (parameters.supportedFlashModes?.contains(mode) != true) return false
        parameters.flashMode = mode
        device.parameters = parameters
        return true
    }

    /**
     * Focuses on the area (camera focus coordinates, -1000..1000) and takes the photo; a failed
     * focus goes back to the screen.
     */
    fun focusOnArea(area: Rect, mode: Int) {
        val device = camera ?: return
        try {
            val parameters = device.parameters
            if (parameters.maxNumFocusAreas > 0) {
                parameters.focusAreas = listOf(Camera.Area(area, 1000))
                device.parameters = parameters
            }
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        }
        device.autoFocus { success, _ ->
            if (success) takePicture() else activity.onFocusFailed()
        }
    }

    private fun takePicture() {
        val device = camera ?: return
        device.takePicture(null, null) { data, _ ->
            previewing = false
            if (data != null && data.isNotEmpty()) {
                activity.decodeCapturedImage(data)
                activity.onImageCaptured()
            } else {
                activity.onFocusFailed()
            }
        }
    }

    companion object {
        private const val CHECK_RATIO = 2.2f
        private const val FRAME_WIDTH = 0.8f
    }
}
