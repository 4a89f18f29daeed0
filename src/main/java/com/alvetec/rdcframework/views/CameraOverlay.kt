/*
 * Draws a guidance layer over the camera preview: brightness, focus and steadiness icons, a black
 * mask around a guide frame, the detected document outline, and prompt text or a countdown.
 * updateDetection smooths the four reported corners and stores the luma and focus values, which
 * the next onDraw reads. setCameraMode switches between mode 0 (countdown), mode 1 (tap to
 * capture) and mode 2 (inactive), and starts or stops the MotionDetector to match. In mode 0,
 * onDraw starts or cancels a CaptureCountdown on every frame, and its listener calls the
 * activity's handleTouchFocus; in mode 1, a tap inside the frame makes that call through onTouch.
 * countdownTimer and autoFocusTask are guarded by the view's own monitor, which onDraw,
 * setCameraMode, startAutoFocus, stopAutoFocus and the listener all use.
 */
package com.alvetec.rdcframework.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import camera.CaptureCountdown
import camera.DrawableUtils
import camera.MotionDetector
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.activities.CameraActivity
import com.alvetec.rdcframework.model.DepositModel
import detection.DocumentCorners
import executors.AppExecutors
import java.util.Locale

/**
 * The view registers itself as its own touch listener, so taps on it reach onTouch below and are
 * never passed on, because onTouch always returns true.
 */
class CameraOverlay : View, View.OnTouchListener {

    /**
     * All three constructors end in initialize, which casts the context to CameraActivity, so
     * building this view from any other context throws ClassCastException.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        initialize(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        initialize(context)
    }

    /**
     * Smoothed corner positions in view pixels; a coordinate of 0 means no corner is known, which
     * is what resetCorners writes and what the validity checks in onDraw reject.
     */
    private val corners = DocumentCorners()

    private var focusIcon: Bitmap? = null
    private var focusOffIcon: Bitmap? = null
    private var gyroscopeIcon: Bitmap? = null
    private var gyroscopeOffIcon: Bitmap? = null
    private var lightbulbIcon: Bitmap? = null
    private var lightbulbOffIcon: Bitmap? = null

    /**
     * True after setCameraMode(0) or (1); when false, onDraw draws only the three status icons and
     * skips the frame, mask and prompts.
     */
    private var overlayActive = false

    /**
     * Position of the last ACTION_DOWN, which ACTION_UP compares with the release point to tell a
     * tap from a drag; ACTION_CANCEL sets it back to (0, 0).
     */
    private var touchDownPoint: Point? = null
    private var touchEnabled = false

    /**
     * Values 0, 1 and 2 select the branches in setCameraMode and onDraw; initialize starts in mode
     * 1.
     */
    private var cameraMode = 0

    /**
     * Set by showTakingPicture and cleared by setCameraMode; while true, onDraw shows the message
     * and guidance icon even when the schema's alignment guidance is off.
     */
    private var taking_picture = false

    private var textColor = 0
    private var cornerFillColor = 0
    private var cornerStrokeColor = 0
    private var shadowColor = 0

    /**
     * Taken once from the activity's alignmentRect in initialize; onMeasure reports exactly this
     * size, and all geometry built in onDraw is based on it.
     */
    private var overlayWidth = 0
    private var overlayHeight = 0

    /**
     * Top y shared by all three status icons, set by the layout listener so the icons line up with
     * the toolbar no matter where this view sits on screen.
     */
    private var lightbulbY = 0
    /**
     * Inner target rectangle, inset from the guide frame on each side; every detected corner must
     * lie on or outside its matching corner of this rectangle.
     */
    private var frameRect: Rect? = Rect()
    /**
     * Guide frame edges in view pixels, computed from the activity's overlayFractions; onTouch
     * also uses them to accept taps only inside the frame.
     */
    private var frameRight = 0
    private var frameLeft = 0
    private var frameTop = 0
    private var frameBottom = 0
    /**
     * Four rectangles tiling the area outside the guide frame, filled black when the document is
     * aligned; they are built once on the first draw.
     */
    private var topMaskPath: Path? = Path()
    private var bottomMaskPath: Path? = Path()
    private var leftMaskPath: Path? = Path()
    private var rightMaskPath: Path? = Path()
    private var framePath: Path? = null
    /**
     * Reused twice per aligned draw: first as the document polygon that is clipped out, then as
     * the same polygon widened by half the stroke width for the outline.
     */
    private var cornerPath: Path? = null
    private lateinit var mCameraActivity: CameraActivity
    private var guidanceIcon: Bitmap? = null

    private lateinit var mSchema: RdcSchema

    private var paint: Paint? = null
    private var typeface: Typeface? = null
    private var autoCancelText: String? = null
    private var alignCheckText: String? = null
    private var manualMessage: String? = null
    private var autoMessage: String? = null
    private var strokeWidth = 0f
    private var density = 0f
    private var message: String? = null
    private var actionFontSize = 0
    private var cancelFontSize = 0
    private var countdownFontSize = 0
    private var messageY = 0
    private var verticalGap = 0
    /**
     * Latest values from updateDetection, compared in onDraw with the thresholds 46 and 64 to
     * choose icons, start the countdown and decide whether to draw the rest.
     */
    private var focusScore = 0f
    private var averageLuma = 0f
    private var autoFocusTask: MotionDetector? = null
    private var countdownTimer: CaptureCountdown? = null
    /**
     * Count of consecutive updateDetection calls without a full set of positive corners; the sixth
     * in a row clears the corners.
     */
    private var missedFrames = 0

    /**
     * Runs when the CaptureCountdown finishes: it clears the timer under the view's lock so onDraw
     * stops drawing digits, switches to the taking-picture message, stops the motion detector, and
     * calls handleTouchFocus on a background executor with a null event and the current mode,
     * where onTouch passes the real MotionEvent.
     */
    private val countdownListener: DepositModel.CompletionListener = object : DepositModel.CompletionListener {
        override fun onComplete() {
            synchronized(this@CameraOverlay) {
                countdownTimer = null
            }
            showTakingPicture()
            stopAutoFocus()
            AppExecutors.getInstance().background().execute {
                mCameraActivity.handleTouchFocus(null, cameraMode)
            }
        }
    }

    /**
     * Loads every resource and icon once; each status icon is 18 dp square, e.g. 54 px at density
     * 3.
     */
    private fun initialize(context: Context) {
        mCameraActivity = context as CameraActivity
        mSchema = RdcSchema.getInstance()
        setOnTouchListener(this)
        message = ""
        overlayActive = false
        cameraMode = 1
        touchDownPoint = Point(0, 0)
        touchEnabled = true
        autoCancelText = mCameraActivity.resources.getString(R.string.rdc_auto_cancel)
        actionFontSize = mCameraActivity.resources.getDimension(R.dimen.rdcFontAction).toInt()
        cancelFontSize = mCameraActivity.resources.getDimension(R.dimen.rdcFontCancel).toInt()
        countdownFontSize = mCameraActivity.resources.getDimension(R.dimen.rdcFontCountdown).toInt()
        density = mSchema.getDensity(context)
        strokeWidth = density * 2.0f
        lightbulbIcon = DrawableUtils.getBitmap(
            mCameraActivity,
            R.drawable.rdc_lightbulb,
            (18f * density).toInt(),
            (18f * density).toInt()
        )
        lightbulbOffIcon = DrawableUtils.getBitmap(
            mCameraActivity,
            R.drawable.rdc_lightbulb_off,
            (18f * density).toInt(),
            (18f * density).toInt()
        )
        focusIcon = DrawableUtils.getBitmap(mCameraActivity, R.drawable.rdc_focus, (18f * density).toInt(), (18f * density).toInt())
        focusOffIcon =
            DrawableUtils.getBitmap(mCameraActivity, R.drawable.rdc_focus_off, (18f * density).toInt(), (18f * density).toInt())
        gyroscopeIcon =
            DrawableUtils.getBitmap(mCameraActivity, R.drawable.rdc_gyroscope, (18f * density).toInt(), (18f * density).toInt())
        gyroscopeOffIcon =
            DrawableUtils.getBitmap(mCameraActivity, R.drawable.rdc_gyroscope_off, (18f * density).toInt(), (18f * density).toInt())
        // The size is read only here, so if the activity's alignmentRect changes later, this view
        // keeps its old size and geometry.
        overlayWidth = mCameraActivity.alignmentRect.width()
        overlayHeight = mCameraActivity.alignmentRect.height()
        textColor = ContextCompat.getColor(
            mCameraActivity,
            R.color.rdcCameraOverlayText
        )
        cornerFillColor = ContextCompat.getColor(
            mCameraActivity,
            R.color.rdcCameraOverlayCornerFill
        )
        cornerStrokeColor = ContextCompat.getColor(
            mCameraActivity,
            R.color.rdcCameraOverlayCornerStroke
        )
        shadowColor = ContextCompat.getColor(
            mCameraActivity,
            R.color.rdcCameraOverlayShadow
        )
        alignCheckText = mCameraActivity.resources.getString(R.string.rdc_align_check)
        manualMessage = mCameraActivity.resources.getString(R.string.rdc_camera_manual_message)
        autoMessage = mCameraActivity.resources.getString(R.string.rdc_camera_auto_message)
        contentDescription = alignCheckText
        // The toolbar offset needs this view's on-screen position, which is known only after
        // layout, so lightbulbY is recomputed on each layout change instead of in initialize.
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                val marginTop = resources.getDimension(R.dimen.rdcToolbarHeight).toInt()
                val location = IntArray(2)
                getLocationOnScreen(location)
                if (lightbulbIcon != null) {
                    // Converts screen to view coordinates, e.g. toolbar 168 px, icon 54 px, view
                    // top at 100 on screen: 168 + 27 - 100 = 95.
                    lightbulbY = marginTop + lightbulbIcon!!.height / 2 - location[1]
                }
            }
        })
    }

    fun isOverlayActive(): Boolean {
        return overlayActive
    }

    fun cancelAutoFocus() {
        stopAutoFocus()
    }

    /**
     * Restarts only a detector that exists but is not running; stopAutoFocus sets the field to
     * null, so after a stop this does nothing until startAutoFocus runs again.
     */
    fun restartAutoFocusIfNeeded() {
        if (autoFocusTask != null && !autoFocusTask!!.isRunning()) {
            startAutoFocus()
        }
    }

    /**
     * The shared Paint is restyled before each kind of text because onDraw also uses it for black
     * mask fills and stroked outlines.
     */
    private fun applyActionTextStyle() {
        if (paint != null) {
            paint!!.alpha = 224
            paint!!.style = Paint.Style.FILL
            paint!!.color = textColor
            paint!!.isAntiAlias = true
            paint!!.typeface = typeface
            paint!!.textAlign = Paint.Align.CENTER
            paint!!.textSize = actionFontSize.toFloat()
            paint!!.setShadowLayer(density * 4.0f, 1.0f, -1.0f, shadowColor)
        }
    }

    private fun applyCancelTextStyle() {
        if (paint != null) {
            paint!!.alpha = 224
            paint!!.style = Paint.Style.FILL
            paint!!.color = textColor
            paint!!.isAntiAlias = true
            paint!!.typeface = typeface
            paint!!.textAlign = Paint.Align.CENTER
            paint!!.textSize = cancelFontSize.toFloat()
            paint!!.setShadowLayer(density * 4.0f, 1.0f, -1.0f, shadowColor)
        }
    }

    /**
     * Unlike the other two styles, this one leaves the current alpha and shadow settings as they
     * are.
     */
    private fun applyCountdownTextStyle() {
        if (paint != null) {
            paint!!.isAntiAlias = true
            paint!!.typeface = typeface
            paint!!.textAlign = Paint.Align.CENTER
            paint!!.style = Paint.Style.FILL
            paint!!.color = Color.YELLOW
            paint!!.textSize = countdownFontSize.toFloat()
        }
    }

    /**
     * Paint is null only on the first draw, so it also serves as the flag for building the frame,
     * mask and text geometry once from the fixed overlay size.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        try {
            if (paint == null) {
                paint = Paint()
                frameLeft = (overlayWidth.toFloat() * mCameraActivity.overlayFractions.left).toInt()
                frameRight = (overlayWidth.toFloat() * mCameraActivity.overlayFractions.right).toInt()
                frameTop = (overlayHeight.toFloat() * mCameraActivity.overlayFractions.top).toInt()
                frameBottom = (overlayHeight.toFloat() * mCameraActivity.overlayFractions.bottom).toInt()

                // Insets the frame by 20% of its width and 30% of its height on each side. For
                // example, left 100 and right 600 give a horizontal range of 200 to 500; top 200
                // and bottom 800 give a vertical range of 380 to 620.
                this.frameRect = Rect(
                    frameLeft + ((frameRight - frameLeft) * 0.2).toInt(),
                    frameTop + ((frameBottom - frameTop) * 0.3).toInt(),
                    frameRight - ((frameRight - frameLeft) * 0.2).toInt(),
                    frameBottom - ((frameBottom - frameTop) * 0.3).toInt()
                )

                cornerPath = Path()
                framePath = Path()
                framePath!!.addRect(
                    RectF(frameLeft.toFloat(), frameTop.toFloat(), frameRight.toFloat(), frameBottom.toFloat()),
                    Path.Direction.CW
                )
                topMaskPath!!.reset()
                topMaskPath!!.moveTo(0.0f, 0.0f)
                topMaskPath!!.lineTo(overlayWidth.toFloat(), 0.0f)
                topMaskPath!!.lineTo(overlayWidth.toFloat(), frameTop.toFloat())
                topMaskPath!!.lineTo(0.0f, frameTop.toFloat())
                topMaskPath!!.lineTo(0.0f, 0.0f)
                topMaskPath!!.close()
                bottomMaskPath!!.reset()
                bottomMaskPath!!.moveTo(0.0f, frameBottom.toFloat())
                bottomMaskPath!!.lineTo(overlayWidth.toFloat(), frameBottom.toFloat())
                bottomMaskPath!!.lineTo(overlayWidth.toFloat(), overlayHeight.toFloat())
                bottomMaskPath!!.lineTo(0.0f, overlayHeight.toFloat())
                bottomMaskPath!!.lineTo(0.0f, frameBottom.toFloat())
                bottomMaskPath!!.close()
                leftMaskPath!!.reset()
                leftMaskPath!!.moveTo(0.0f, frameTop.toFloat())
                leftMaskPath!!.lineTo(frameLeft.toFloat(), frameTop.toFloat())
                leftMaskPath!!.lineTo(frameLeft.toFloat(), frameBottom.toFloat())
                leftMaskPath!!.lineTo(0.0f, frameBottom.toFloat())
                leftMaskPath!!.lineTo(0.0f, frameTop.toFloat())
                leftMaskPath!!.close()
                rightMaskPath!!.reset()
                rightMaskPath!!.moveTo(frameRight.toFloat(), frameTop.toFloat())
                rightMaskPath!!.lineTo(overlayWidth.toFloat(), frameTop.toFloat())
                rightMaskPath!!.lineTo(overlayWidth.toFloat(), frameBottom.toFloat())
                rightMaskPath!!.lineTo(frameRight.toFloat(), frameBottom.toFloat())
                rightMaskPath!!.lineTo(frameRight.toFloat(), frameTop.toFloat())
                rightMaskPath!!.close()
                typeface = Typeface.create("Helvetica", Typeface.NORMAL)
                verticalGap = (8.0 * density).toInt()
                // The message baseline sits one font size plus a gap below the centre, e.g. height
                // 1920, font 48 px and density 2 give 960 + 48 + 16 = 1024.
                messageY = overlayHeight / 2 + actionFontSize + verticalGap
            }

            // Holds the view's lock for the whole draw so that countdownTimer and autoFocusTask
            // cannot be replaced by the listener or by setCameraMode halfway through.
            synchronized(this) {
                // Stays true unless mode 0 has a live detector that reports not steady, so outside
                // mode 0 the gyroscope icon is always drawn in its on state.
                var autoFocusGood = true
                if (cameraMode == 0) {
                    if (autoFocusTask != null) {
                        autoFocusGood = autoFocusTask!!.isSteady()
                        // Runs on every frame: a countdown starts only when steadiness, brightness
                        // and focus all pass, and any single failure on a later frame cancels it
                        // and drops the reference.
                        if (autoFocusGood && averageLuma >= 64.0f && focusScore >= 46.0f) {
                            if (countdownTimer == null) {
                                countdownTimer = CaptureCountdown(3, 750L, countdownListener)
                            }
                        } else {
                            if (countdownTimer != null) {
                                countdownTimer!!.cancel()
                                countdownTimer = null
                            }
                        }
                    }
                }

                var rightX = 0
                var topY = 0

                if (lightbulbIcon != null) {
                    // Icons are placed right to left with a 4 dp gap, e.g. width 1080, 36 px icons
                    // and density 2: the lightbulb at 1036, the focus icon at 992 and the
                    // gyroscope at 948.
                    rightX = overlayWidth - lightbulbIcon!!.width - (4.0f * density).toInt()
                    topY = lightbulbY
                    if (averageLuma >= 64.0f) {
                        canvas.drawBitmap(lightbulbIcon!!, rightX.toFloat(), topY.toFloat(), paint)
                    } else {
                        // Only lightbulbIcon is checked for null; the off variant is used as it
                        // stands.
                        canvas.drawBitmap(lightbulbOffIcon!!, rightX.toFloat(), topY.toFloat(), paint)
                    }
                    rightX -= lightbulbIcon!!.width + (4.0f * density).toInt()
                }

                if (focusIcon != null) {
                    if (focusScore >= 46.0f) {
                        canvas.drawBitmap(focusIcon!!, rightX.toFloat(), topY.toFloat(), paint)
                    } else {
                        canvas.drawBitmap(focusOffIcon!!, rightX.toFloat(), topY.toFloat(), paint)
                    }
                    rightX -= focusIcon!!.width + (4.0f * density).toInt()
                }

                if (gyroscopeIcon != null) {
                    if (autoFocusGood) {
                        canvas.drawBitmap(gyroscopeIcon!!, rightX.toFloat(), topY.toFloat(), paint)
                    } else {
                        canvas.drawBitmap(gyroscopeOffIcon!!, rightX.toFloat(), topY.toFloat(), paint)
                    }
                }

                // Too dark or out of focus: skip the rest of the drawing, including super.onDraw
                if (autoFocusGood && (focusScore < 46.0f || averageLuma < 64.0f)) {
                    return
                }

                if (overlayActive) {
                    var validCorners = 0
                    // A corner counts only if it is positive and lies on or outside its matching
                    // corner of frameRect. With the example insets, a top left corner at (150,
                    // 300) passes, but one at (250, 300) fails because it lies inside the left
                    // edge at 200.
                    if (corners.topLeft.x > 0 && corners.topLeft.y > 0 && corners.topLeft.x <= frameRect!!.left && corners.topLeft.y <= frameRect!!.top)
                        validCorners++
                    if (corners.bottomLeft.x > 0 && corners.bottomLeft.y > 0 && corners.bottomLeft.x <= frameRect!!.left && corners.bottomLeft.y >= frameRect!!.bottom)
                        validCorners++
                    if (corners.topRight.x > 0 && corners.topRight.y > 0 && corners.topRight.x >= frameRect!!.right && corners.topRight.y <= frameRect!!.top)
                        validCorners++
                    if (corners.bottomRight.x > 0 && corners.bottomRight.y > 0 && corners.bottomRight.x >= frameRect!!.right && corners.bottomRight.y >= frameRect!!.bottom)
                        validCorners++

                    val topLeftAngle = DocumentCorners.angle(corners.topLeft, corners.topRight, corners.bottomLeft)
                    val topRightAngle = DocumentCorners.angle(corners.topRight, corners.topLeft, corners.bottomRight)
                    val bottomLeftAngle = DocumentCorners.angle(corners.bottomLeft, corners.topLeft, corners.bottomRight)
                    val bottomRightAngle = DocumentCorners.angle(corners.bottomRight, corners.topRight, corners.bottomLeft)

                    // In the not-aligned case, mode 1 and mode 0 without a countdown return before
                    // any further drawing, so the mask and outline disappear. Mode 0 with a
                    // countdown running shows the cancel prompt and goes on, and mode 2 falls
                    // through.
                    if (validCorners != 4
                        || topLeftAngle < 85.0 || topLeftAngle > 95.0
                        || topRightAngle < 85.0 || topRightAngle > 95.0
                        || bottomRightAngle < 85.0 || bottomRightAngle > 95.0
                        || bottomLeftAngle < 85.0 || bottomLeftAngle > 95.0
                    ) {
                        contentDescription = alignCheckText

                        if (cameraMode == 1)
                            return
                        if (cameraMode == 0) {
                            if (countdownTimer == null)
                                return

                            applyCancelTextStyle()
                            canvas.drawText(
                                this.autoCancelText!!,
                                overlayWidth / 2.0f,
                                messageY.toFloat(),
                                paint!!
                            )
                        }
                    }

                    // Draws the remaining count above the centre whether or not the document is
                    // aligned, as long as a countdown exists.
                    if (cameraMode == 0 && countdownTimer != null) {
                        applyCountdownTextStyle()
                        canvas.drawText(
                            String.format(Locale.US, "%d", countdownTimer!!.remainingCount()),
                            overlayWidth / 2.0f,
                            overlayHeight / 2.0f - verticalGap,
                            paint!!
                        )
                    }

                    if (validCorners == 4
                        && (topLeftAngle >= 85.0 && topLeftAngle <= 95.0)
                        && (topRightAngle >= 85.0 && topRightAngle <= 95.0)
                        && (bottomRightAngle >= 85.0 && bottomRightAngle <= 95.0)
                        && (bottomLeftAngle >= 85.0 && bottomLeftAngle <= 95.0)
                    ) {
                        // Updates the accessibility description to the mode's prompt, while the
                        // not-aligned branch sets it back to the alignment hint.
                        contentDescription = if (cameraMode == 0) autoMessage else manualMessage

                        // In mode 1 with guidance off, the message appears only after
                        // showTakingPicture sets taking_picture; in mode 0 a running countdown is
                        // enough.
                        if (message!!.isNotEmpty() && (countdownTimer != null || mSchema.showAlignmentGuidance() || taking_picture)) {
                            applyActionTextStyle()
                            canvas.drawText(
                                message!!,
                                overlayWidth / 2.0f,
                                messageY.toFloat(),
                                paint!!
                            )
                        }

                        // The guidance icon is hidden while the countdown digits are drawn in that
                        // same spot above the centre.
                        if (guidanceIcon != null && countdownTimer == null && (mSchema.showAlignmentGuidance() || taking_picture)) {
                            canvas.drawBitmap(
                                guidanceIcon!!,
                                (overlayWidth / 2.0f) - guidanceIcon!!.width / 2.0f,
                                overlayHeight / 2.0f - guidanceIcon!!.height - verticalGap,
                                paint
                            )
                        }

                        if (paint != null) {
                            paint!!.color = Color.BLACK
                            paint!!.style = Paint.Style.FILL
                        }

                        // The four mask paths cover everything outside the guide frame, leaving
                        // only the frame area unfilled.
                        canvas.drawPath(topMaskPath!!, paint!!)
                        canvas.drawPath(bottomMaskPath!!, paint!!)
                        canvas.drawPath(leftMaskPath!!, paint!!)
                        canvas.drawPath(rightMaskPath!!, paint!!)

                        if (paint != null) {
                            paint!!.color = cornerFillColor
                            paint!!.style = Paint.Style.FILL
                        }

                        if (cornerPath != null) {
                            cornerPath!!.reset()
                            cornerPath!!.moveTo(
                                corners.topLeft.x.toFloat(),
                                corners.topLeft.y.toFloat()
                            )
                            cornerPath!!.lineTo(corners.topRight.x.toFloat(), corners.topRight.y.toFloat())
                            cornerPath!!.lineTo(corners.bottomRight.x.toFloat(), corners.bottomRight.y.toFloat())
                            cornerPath!!.lineTo(corners.bottomLeft.x.toFloat(), corners.bottomLeft.y.toFloat())
                            cornerPath!!.lineTo(
                                corners.topLeft.x.toFloat(),
                                corners.topLeft.y.toFloat()
                            )
                            cornerPath!!.close()
                        }

                        // Clipping out the document polygon before filling framePath tints only
                        // the part of the guide frame not covered by the document.
                        canvas.clipOutPath(cornerPath!!)
                        canvas.drawPath(framePath!!, paint!!)

                        if (paint != null) {
                            paint!!.color = cornerStrokeColor
                            paint!!.style = Paint.Style.STROKE
                            paint!!.strokeWidth = strokeWidth
                        }

                        // The outline corners are pushed out by half the stroke width so the
                        // stroke lies outside the tinted edge, e.g. a 4 px stroke moves each
                        // corner 2 px outward.
                        val hWidth = strokeWidth / 2.0f
                        if (cornerPath != null) {
                            cornerPath!!.reset()
                            cornerPath!!.moveTo(corners.topLeft.x - hWidth, corners.topLeft.y - hWidth)
                            cornerPath!!.lineTo(corners.topRight.x + hWidth, corners.topRight.y - hWidth)
                            cornerPath!!.lineTo(corners.bottomRight.x + hWidth, corners.bottomRight.y + hWidth)
                            cornerPath!!.lineTo(corners.bottomLeft.x - hWidth, corners.bottomLeft.y + hWidth)
                            cornerPath!!.lineTo(corners.topLeft.x - hWidth, corners.topLeft.y - hWidth)
                            cornerPath!!.close()
                        }

                        canvas.drawPath(cornerPath!!, paint!!)
                    } else {
                        // Reached when overlayActive is true but the corners are not aligned, in
                        // any mode that did not return earlier.
                        if (cameraMode == 0 && countdownTimer != null) {
                            paint!!.color = Color.YELLOW
                            paint!!.textSize = countdownFontSize.toFloat()
                            canvas.drawText(
                                String.format(Locale.US, "%d", countdownTimer!!.remainingCount()),
                                overlayWidth / 2.0f,
                                overlayHeight / 2.0f - verticalGap,
                                paint!!
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception during drawing is only printed, so the frame is left partly drawn and
            // super.onDraw still runs.
            e.printStackTrace()
        }

        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's measure specs and always takes the alignment rectangle's size from
        // initialize.
        setMeasuredDimension(overlayWidth, overlayHeight)
    }

    /**
     * Returning true consumes every event, including those that arrive while touch is disabled.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (!touchEnabled)
            return true

        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (touchDownPoint != null) {
                touchDownPoint!!.x = event.x.toInt()
                touchDownPoint!!.y = event.y.toInt()
            }

            MotionEvent.ACTION_CANCEL -> if (touchDownPoint != null) {
                touchDownPoint!!.x = 0
                touchDownPoint!!.y = 0
            }

            MotionEvent.ACTION_UP -> {
                val point = touchDownPoint
                // Uses the outer guide frame, not frameRect. After ACTION_CANCEL the down point is
                // (0, 0), which fails the strict greater-than test whenever frameLeft or frameTop
                // is 0 or more, so the release is ignored.
                if (point!!.x > frameLeft && point.x < frameRight && point.y > frameTop && point.y < frameBottom) {
                    // A tap must move at most 12 dp on each axis, e.g. 36 px at density 3; a
                    // longer drag is ignored.
                    if (Math.abs((point.x - event.x.toInt()).toDouble()) <= (12f * density).toDouble()
                        && Math.abs((point.y - event.y.toInt()).toDouble()) <= (12f * density).toDouble()
                    ) {
                        // Disables further taps until setEnableTouch or setCameraMode(1) turns
                        // touch back on, so one tap produces one handleTouchFocus call.
                        touchEnabled = false
                        showTakingPicture()
                        performClick()
                        mCameraActivity.handleTouchFocus(event, cameraMode)
                    }
                }
            }
        }
        return true
    }

    /**
     * Zeroes all corners so the validity checks fail until new detections come in; the next
     * smoothed values then start from 0.
     */
    private fun resetCorners() {
        missedFrames = 0
        corners.topLeft.x = 0
        corners.topLeft.y = 0
        corners.topRight.x = 0
        corners.topRight.y = 0
        corners.bottomLeft.x = 0
        corners.bottomLeft.y = 0
        corners.bottomRight.x = 0
        corners.bottomRight.y = 0
    }

    /**
     * Calls the framework's performClick for its click handling and accessibility event, and
     * always reports the click as handled.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * Swaps the prompt and icon for the hold-steady pair and sets taking_picture, so onDraw shows
     * them even when alignment guidance is off.
     */
    private fun showTakingPicture() {
        message = mCameraActivity.resources.getString(R.string.rdc_camera_taking_picture)
        guidanceIcon = DrawableUtils.getBitmap(
            mCameraActivity,
            R.drawable.rdc_hold_steady,
            (64.0f * density).toInt(),
            (64.0f * density).toInt()
        )
        taking_picture = true
    }

    /**
     * Creates the detector only once while one exists, then starts it 500 ms later on the main
     * thread; if stopAutoFocus runs in that window, the field is null and the posted ?.start()
     * does nothing.
     */
    fun startAutoFocus() {
        synchronized(this) {
            if (autoFocusTask == null) {
                autoFocusTask = MotionDetector(mCameraActivity)
            }
        }

        Handler(Looper.getMainLooper()).postDelayed({
            autoFocusTask?.start()
        }, 500)
    }

    /**
     * Each mode sets the prompt, touch state and detector before cameraMode is assigned, so the
     * mode 2 branch still sees the previous mode.
     */
    fun setCameraMode(mode: Int) {
        when (mode) {
            0 -> {
                overlayActive = true
                message = mCameraActivity.resources.getString(R.string.rdc_camera_auto_message)
                guidanceIcon = DrawableUtils.getBitmap(
                    mCameraActivity,
                    R.drawable.rdc_hold_steady,
                    (64.0f * density).toInt(),
                    (64.0f * density).toInt()
                )
                touchEnabled = false
                startAutoFocus()
            }

            1 -> {
                overlayActive = true
                message = mCameraActivity.resources.getString(R.string.rdc_camera_manual_message)
                guidanceIcon = DrawableUtils.getBitmap(
                    mCameraActivity,
                    R.drawable.rdc_touch_app,
                    (64.0f * density).toInt(),
                    (64.0f * density).toInt()
                )
                touchEnabled = true
                stopAutoFocus()
            }

            2 -> {
                // Leaving mode 0 for mode 2 keeps the overlay and message in place, while leaving
                // mode 1 (or repeating mode 2) clears them.
                if (cameraMode != 0) {
                    message = ""
                    overlayActive = false
                }
                touchEnabled = false
                stopAutoFocus()
            }
        }

        cameraMode = mode
        // Every mode change clears taking_picture and cancels any running countdown, so a
        // countdown never carries over into the next mode.
        taking_picture = false

        synchronized(this) {
            if (countdownTimer != null) {
                countdownTimer!!.cancel()
                countdownTimer = null
            }
        }

        invalidate()
    }

    fun setEnableTouch() {
        touchEnabled = true
    }

    /**
     * Stopping sets the task to null, so onDraw treats the device as steady afterwards and
     * restartAutoFocusIfNeeded has nothing to restart.
     */
    private fun stopAutoFocus() {
        synchronized(this) {
            autoFocusTask?.stop()
            autoFocusTask = null
        }
    }

    /**
     * Does not call invalidate itself, so the new corners, luma and focus show only at the next
     * draw requested elsewhere; these fields are written without taking the view's lock.
     */
    fun updateDetection(
        pointTL: Point, pointTR: Point, pointBL: Point, pointBR: Point,
        averageLuma: Float, focusScore: Float
    ) {

        // Accepts a detection only if all eight coordinates are positive; any zero or negative
        // value counts as a missed frame.
        if (pointTL.x > 0 && pointBL.x > 0 && pointTR.x > 0 && pointBR.x > 0 &&
            pointTL.y > 0 && pointBL.y > 0 && pointTR.y > 0 && pointBR.y > 0) {

            // Average with the previous position to smooth out jitter
            corners.topLeft.x = (corners.topLeft.x * 0.5f + pointTL.x * 0.5f).toInt()
            // For example, a corner reset to 0 and then reported at 200 becomes 100, then 150,
            // then 175, so after a reset it takes several frames to settle.
            corners.topLeft.y = (corners.topLeft.y * 0.5f + pointTL.y * 0.5f).toInt()
            corners.topRight.x = (corners.topRight.x * 0.5f + pointTR.x * 0.5f).toInt()
            corners.topRight.y = (corners.topRight.y * 0.5f + pointTR.y * 0.5f).toInt()
            corners.bottomLeft.x = (corners.bottomLeft.x * 0.5f + pointBL.x * 0.5f).toInt()
            corners.bottomLeft.y = (corners.bottomLeft.y * 0.5f + pointBL.y * 0.5f).toInt()
            corners.bottomRight.x = (corners.bottomRight.x * 0.5f + pointBR.x * 0.5f).toInt()
            corners.bottomRight.y = (corners.bottomRight.y * 0.5f + pointBR.y * 0.5f).toInt()
            missedFrames = 0
        } else {
            missedFrames++
            if (missedFrames > 5)
                // Runs on the sixth missed frame in a row; shorter gaps keep the last smoothed
                // corners on screen.
                resetCorners()
        }

        // Luma and focus are stored even when the corners were rejected, so the status icons
        // update on every call.
        this.averageLuma = averageLuma
        this.focusScore = focusScore
    }

    companion object
}
