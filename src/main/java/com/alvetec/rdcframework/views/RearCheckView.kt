package com.alvetec.rdcframework.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.CameraInstructionStates
import com.alvetec.rdcframework.model.DepositModel
import androidx.core.content.ContextCompat as ColorResolver

/*
 * Represents the rear of a physical check document with view guidelines
 * Uses a canvas to draw the endorsement area and overlay
 */
class RearCheckView : View {

    private var paint: Paint? = null
    private var textPaint: TextPaint? = null
    private var bounds: Rect? = null

    private var width = 0
    private var height = 0

    private var helveticaTypeface: Typeface? = null
    private var signatureTypeface: Typeface? = null
    private var endorsementTypeface: Typeface? = null

    private var backgroundColor = 0
    private var textColor = 0
    private var handwritingColor = 0
    private var lineColor = 0
    private var borderWidth = 0f
    private var titleTextSize = 0f
    private var endorsementTextSize = 0f
    private var signatureTextSize = 0f
    var mLineSpacing = 0f
    var padding = 0f
    /**
     * Set in initView, which every constructor calls before any draw.
     */
    lateinit var signature: String
    lateinit var endorsement: String


    /*
      Animation-related fields
     */
    lateinit var mHandler: Handler
    private val animationDelay = 50 // milliseconds between each char drawn
    private var charIndex = 0
    private var currentText = ""
    private var animationState = CameraInstructionStates.INSTRUCTION_STATE_NORMAL

    /*
     Animation runnable for typewriter effect
     */
    private val typingRunnable = object : Runnable {
        override fun run() {
            invalidate()
            if (charIndex < currentText.length) {
                mHandler.postDelayed(this, animationDelay.toLong())
            }
            // charIndex is incremented after the check, so the last tick leaves it at length + 1.
            // That gives length + 1 invalidations in total, which is what animationTime assumes.
            // drawSignature clamps the overshoot back to length.
            charIndex++
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Calculate the dimensions based on aspect ratio
        width = MeasureSpec.getSize(widthMeasureSpec)
        // Height follows a fixed 2.3:1 ratio and ignores the height spec, so width 460 gives
        // height 200.
        height = (width / 2.3f).toInt()
        setMeasuredDimension(width, height)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {

        // Paints and sizes are created on the first draw only, from the first measured size. For
        // height 200 and width 460: title 7, endorsement 12, signature 24, line spacing 23.
        if (paint == null) {
            paint = Paint()
            textPaint = TextPaint()
            bounds = Rect(0, 0, width, height)

            titleTextSize = 0.035f * height
            endorsementTextSize = 0.06f * height
            signatureTextSize = 0.12f * height
            mLineSpacing = width * 0.05f
        }

        paint?.run {
            style = Paint.Style.FILL
            color = backgroundColor
            canvas.drawRect(bounds!!, this)

            style = Paint.Style.STROKE
            color = Color.DKGRAY
            strokeWidth = borderWidth
            canvas.drawRect(bounds!!, this)

            // The rotation is never undone, so everything drawn after this, including the text and
            // super.onDraw, uses rotated axes. A point (x, y) lands at screen (-y, x), so y must
            // be negative: y = -width * 0.92 appears at 92% of the width from the left edge, and x
            // runs down the screen from 0 to height.
            canvas.rotate(90f)

            style = Paint.Style.STROKE
            color = lineColor
            strokeWidth = borderWidth

            // draw lines on a swapped canvas
            var xPos = (height * 0.02f)
            var yPos = -width * 0.92f
            canvas.drawLine(xPos, yPos, (height * 0.98).toInt().toFloat(), yPos, this)

            // draw second line
            yPos += mLineSpacing
            canvas.drawLine(xPos, yPos, (height * 0.98).toInt().toFloat(), yPos, this)

            // draw third line
            yPos += mLineSpacing
            canvas.drawLine(xPos, yPos, (height * 0.98).toInt().toFloat(), yPos, this)

            // draw fourth line
            yPos += mLineSpacing
            canvas.drawLine(xPos, yPos, (height * 0.98).toInt().toFloat(), yPos, this)

        }

        textPaint?.run {
            style = Paint.Style.FILL
            color = textColor
            isAntiAlias = true
            typeface = helveticaTypeface
            textSize = titleTextSize

            var xPos = height * 0.02f
            var yPos = -width * 0.98f
            canvas.drawText("ENDORSE CHECK HERE", xPos, yPos, this)

            // Centres the text along the rotated axis, which is the view height.
            xPos = height / 2.0f - measureText("DO NOT WRITE, SIGN, OR STAMP BELOW THIS LINE") / 2.0f
            yPos = -width * 0.75f

            canvas.drawText("DO NOT WRITE, SIGN, OR STAMP BELOW THIS LINE", xPos, yPos, this)

            // draw signature text
            xPos = signatureTextSize * 0.5f +(height * 0.02f)
            // The baseline sits 15% of the text size above the line. For a signature size of 24
            // that is 3.6 above the line.
            padding = 0.15f * signatureTextSize
            yPos = -width * 0.92f - padding
            drawSignature(canvas, xPos, yPos)

            // draw endorsement text
            xPos = endorsementTextSize * 0.5f + (height * 0.02f)
            padding = 0.15f * endorsementTextSize
            yPos = (-width * 0.92f) + mLineSpacing - padding

            drawEndorsement(canvas, xPos, yPos)
        }

        super.onDraw(canvas)
    }

    /*
      Draw signature with optional typewriter animation
     */
    fun drawSignature(canvas: Canvas, x: Float, y: Float) {
        textPaint?.run {
            color = handwritingColor
            typeface = signatureTypeface
            textSize = signatureTextSize

            if (animationState == CameraInstructionStates.INSTRUCTION_STATE_STEP1) {
                // Animation in progress - show only the portion typed so far
                currentText = signature
                if (charIndex > currentText.length) charIndex = currentText.length
                canvas.drawText(currentText.substring(0, charIndex), x, y, this)
            } else {
                // Animation ended or off - draw everything immediately
                canvas.drawText(signature, x, y, this)
            }
        }
    }

    /*
      Draw endorsement text with optional typewriter animation/line wrap
     */
    fun drawEndorsement(canvas: Canvas, x: Float, y: Float) {
        textPaint?.run {
            color = handwritingColor
            typeface = endorsementTypeface
            textSize = endorsementTextSize

            // save/restore keeps the translate out of the rest of onDraw. The rotation made
            // earlier stays in effect because it was applied before save.
            canvas.save()
            canvas.translate(x, y)
            drawTypedText(animationState == CameraInstructionStates.INSTRUCTION_STATE_STEP2, this, endorsement, canvas)
            canvas.restore()
        }
    }

    /*
      Partial text drawing for each character in the animation
     */
    fun drawTypedText(typeWriterAnimation: Boolean, textPaint: TextPaint, endorsement: String, canvas: Canvas) {
        var xPos = 0
        var yPos = 0
        var index = 0
        currentText = endorsement

        // dropLastWhile removes only trailing empty pieces. An empty endorsement draws nothing,
        // while double spaces give empty words that each add one space.
        for (eachWord in endorsement.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
            // Wraps when the next word would pass 90% of the rotated line length, which is the
            // view height. A single word longer than that is never split, and a wrap can happen
            // before the first word, leaving the first line empty.
            if (xPos + textPaint.measureText(eachWord) > height * 0.90f) {
                xPos = 0
                yPos = (yPos + mLineSpacing).toInt()
            }
            for (element in eachWord) {
                // index counts every drawn character and every space. A character shows once
                // charIndex reaches its position in the whole string, while spaces are always
                // drawn.
                if (charIndex >= index || !typeWriterAnimation) {
                    canvas.drawText("" + element, xPos.toFloat(), yPos.toFloat(), textPaint)
                    xPos += textPaint.measureText("" + element).toInt()
                    index++
                }
            }
            canvas.drawText(" ", xPos.toFloat(), yPos.toFloat(), textPaint)
            xPos += textPaint.measureText(" ").toInt()
            index++
        }
    }

    /*
      Advance the animation state, reset index, trigger animation
     */
    fun toggleAnimationState() {
        animationState = when (animationState) {
            CameraInstructionStates.INSTRUCTION_STATE_NORMAL -> CameraInstructionStates.INSTRUCTION_STATE_STEP1
            CameraInstructionStates.INSTRUCTION_STATE_STEP1 -> CameraInstructionStates.INSTRUCTION_STATE_STEP2
            CameraInstructionStates.INSTRUCTION_STATE_STEP2 -> CameraInstructionStates.INSTRUCTION_STATE_NORMAL
            else -> animationState
        }
        charIndex = 0
        // Removing pending callbacks first keeps a single typing chain running. Entering NORMAL
        // posts nothing, so no redraw is triggered from here.
        mHandler.removeCallbacks(typingRunnable)

        if (animationState == CameraInstructionStates.INSTRUCTION_STATE_NORMAL) return
        mHandler.postDelayed(typingRunnable, 0)
    }

    /**
     * Does not reset charIndex or start the typing runnable.
     */
    fun setAnimationState(animationState: CameraInstructionStates) {
        this.animationState = animationState
    }

    /**
     * Get total time for animation
     *
     * @return Int length in milliseconds
     */
    val animationTime: Int
        get() {
            // The longer text plus one extra tick, times 50 ms. A 20-character endorsement takes
            // 21 * 50 = 1050 ms.
            val count = (if (endorsement.length > signature.length) endorsement else signature).length + 1
            return count * animationDelay
        }

    /*
      Default constructor
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    /*
     Required constructor for xml usage
    */
    constructor(context: Context, attrs: AttributeSet?,) : super(context, attrs) {
        initView(context)
    }

    /*
     Full initializer
    */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /*
      Sets up the handler, colors, typefaces, signature and endorsement text.
     */
    fun initView(context: Context) {
        val appSettings = AppSettings.getInstance()
        val depositModel = DepositModel.getInstance()

        // Ticks run on the main thread because they call invalidate.
        mHandler = Handler(Looper.getMainLooper())

        textColor = Color.LTGRAY
        backgroundColor = ColorResolver.getColor(context, R.color.rdcRearCheckBackground)
        lineColor = Color.LTGRAY
        handwritingColor = ColorResolver.getColor(context, R.color.rdcColorCheckHandwriting)

        helveticaTypeface = Typeface.create("Helvetica", Typeface.NORMAL)
        signatureTypeface = Typeface.create("cursive", Typeface.NORMAL)
        endorsementTypeface = Typeface.create("casual", Typeface.NORMAL)

        signature = resources.getString(R.string.rdc_endorsement_signature)
        endorsement = String.format("%s", if (depositModel.getEndorsementInstructions().isNotEmpty()) depositModel.getEndorsementInstructions()[0] else context.resources.getString(R.string.rdc_endorsement_instruction_default))

        borderWidth = 1 * appSettings.getScale(context)
    }
}
