/*
 * Draws a fixed-size focus marker: a thin white outer ring, a thicker inner ring a fifth of the
 * size, and a horizontal bar across the inner ring, all with a small black shadow. The sizes come
 * from the display scale in the constructors, and onMeasure always reports them, whatever the
 * parent allows. The paint and path are created at the first draw and reused after that.
 */
package com.alvetec.rdcframework.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class FocusRectView : View {
    /**
     * These hold the fixed marker size set in initSizes, not the size the view was laid out at.
     */
    private var width = 0
    private var height = 0
    private var paint: Paint? = null

    private var outerStrokeWidth = 0f
    private var outerRadius = 0f
    private var innerStrokeWidth = 0f
    private var innerRadius = 0f
    private var path: Path? = null

    companion object {}

    constructor(context: Context) : super(context) {
        initSizes(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initSizes(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initSizes(context)
    }

    private fun initSizes(context: Context) {
        val dpInPixels = RdcSchema.instance().dpScale(context)
        // With a scale of 2 the square is 144 px across.
        val FOCUS_RECT_SIZE = (72 * dpInPixels).toInt()

        width = FOCUS_RECT_SIZE
        height = FOCUS_RECT_SIZE

        outerStrokeWidth = 2 * dpInPixels
        // Taking the stroke off before halving keeps the ring inside the square: (144 - 4) / 2 =
        // 70, and the outer edge then sits at 72, exactly half the side.
        outerRadius = (FOCUS_RECT_SIZE - this.outerStrokeWidth) / 2
        innerStrokeWidth = 3 * dpInPixels
        // At the same scale the inner radius is (144 - 6) / 5 = 27.6.
        innerRadius = (FOCUS_RECT_SIZE - this.innerStrokeWidth) / 5
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        if (paint == null) {
            paint = Paint()
            this.path = Path()
        }
        // The shadow has a radius of 1 px and is offset 1 px right and 1 px up.
        paint?.let { paint ->
            // shadow effect
            paint.setShadowLayer(1f, 1f, -1f, Color.BLACK)

            // Outer circle
            paint.setStyle(Paint.Style.STROKE)
            paint.color = Color.WHITE
            paint.isAntiAlias = true
            paint.setStrokeWidth(this.outerStrokeWidth)
            // The outer ring is drawn at alpha 242, that is 255 × 0.95 truncated. The inner ring
            // restores full opacity.
            paint.setAlpha((255 * 0.95f).toInt())
            canvas.drawCircle(this.width / 2f, this.height / 2f, this.outerRadius, paint)

            // Inner circle
            paint.setStrokeWidth(this.innerStrokeWidth)
            paint.setAlpha(255)
            canvas.drawCircle(this.width / 2f, this.height / 2f, this.innerRadius, paint)

            // horizontal bar inside the inner circle
            this.path?.reset()
            // Each end of the bar is pulled in from the inner ring's centerline by the inner
            // stroke width. With a radius of 27.6 and a 6 px stroke, the bar spans the center ±
            // 21.6.
            path?.moveTo(
                (this.width / 2f - this.innerRadius + innerStrokeWidth), (height / 2f)
            )
            this.path?.lineTo(
                (this.width / 2f + this.innerRadius - this.innerStrokeWidth), this.height / 2f
            )
            canvas.drawPath(this.path!!, paint)
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored, so the view always asks for exactly the marker size.
        setMeasuredDimension(this.width, this.height)
    }
}
