/*
 * Paints a check-front sketch sized to the view, plus a red frame for any instruction state but
 * normal; setAnimationState stores the state and invalidates so onDraw repaints.
 */
package com.alvetec.rdcframework.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.CameraInstructionStates
import compat.ColorResolver

/**
 * A plain drawing of the front of a check (payee and amount lines, MICR line); the step of the
 * instruction being shown is outlined in red.
 */
class FrontCheckView : View {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var animationState = CameraInstructionStates.INSTRUCTION_STATE_NORMAL

    constructor(context: Context, animate: Boolean) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setAnimationState(state: CameraInstructionStates) {
        animationState = state
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Reset to FILL on every draw because a framed previous draw leaves the shared paint on
        // STROKE in red.
        paint.style = Paint.Style.FILL
        paint.color = ColorResolver.getColor(context, R.color.rdcColorCheckBackground)
        canvas.drawRect(0f, 0f, w, h, paint)
        paint.color = Color.LTGRAY
        paint.strokeWidth = 2f
        // Coordinates are fractions of the view's size, so the sketch scales: on a 400 by 200 view
        // this line runs from x 40 to 260 at y 90.
        canvas.drawLine(w * 0.1f, h * 0.45f, w * 0.65f, h * 0.45f, paint)
        canvas.drawRect(w * 0.7f, h * 0.38f, w * 0.9f, h * 0.5f, paint)
        canvas.drawLine(w * 0.55f, h * 0.72f, w * 0.9f, h * 0.72f, paint)
        canvas.drawRect(w * 0.1f, h * 0.85f, w * 0.75f, h * 0.9f, paint)
        if (animationState != CameraInstructionStates.INSTRUCTION_STATE_NORMAL) {
            paint.style = Paint.Style.STROKE
            paint.color = Color.RED
            paint.strokeWidth = 4f
            // Inset by 2 so the 4-pixel stroke, centred on the edge, stays inside the view.
            canvas.drawRect(2f, 2f, w - 2f, h - 2f, paint)
        }
    }
}
