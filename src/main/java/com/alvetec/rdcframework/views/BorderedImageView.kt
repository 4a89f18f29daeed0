/*
 * An image view that draws a stroked rectangle along its edges, on top of the image, in the
 * schema's theme color. The paint is built once in each constructor. setBorderColor swaps the
 * color and asks for a redraw, and a fully transparent color turns the border off.
 */
package com.alvetec.rdcframework.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

class BorderedImageView : androidx.appcompat.widget.AppCompatImageView {
    private var borderColor = 0
    private lateinit var borderPaint: Paint

    constructor(context: Context) : super(context) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initPaint(context)
    }

    /**
     * Each constructor calls this, so the lateinit paint is always set before draw. The stroke is
     * 2 dp rounded down to whole pixels: a scale of 2.625 gives 5.25, which becomes 5.
     */
    fun initPaint(context: Context) {
        val settings = RdcSchema.instance()
        val dpInPixels = settings.dpScale(context)
        borderColor = settings.themeColor(context)

        borderPaint = Paint()
        borderPaint.setStrokeWidth((2 * dpInPixels).toInt().toFloat())

        borderPaint.setColor(borderColor)
        borderPaint.setStyle(Paint.Style.STROKE)
    }

    public override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // An alpha of zero, such as Color.TRANSPARENT, skips the border entirely.
        if (Color.alpha(borderColor) == 0) return

        // The color is applied again on every draw, so setBorderColor only has to store the value.
        borderPaint.setColor(borderColor)
        // The stroke is centered on the rectangle's edges, so only the inner half of its width
        // falls inside the view's bounds.
        val borderRect = Rect(0, 0, getWidth(), getHeight())
        canvas.drawRect(borderRect, borderPaint)
    }

    fun setBorderColor(color: Int) {
        this.borderColor = color
        invalidate()
    }
}
