package spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

/**
 * An ordered-list item: "index+1" and the separator drawn in the leading margin, in the emphasis
 * colour when the item is the emphasised one.
 */
class NumberedListSpan(
    private val gapWidth: Int,
    private val index: Int,
    private val separator: String,
    private val emphasized: Boolean,
    private val normalColor: Int,
    private val emphasisColor: Int
) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = gapWidth

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, l: Layout?
    ) {
        if (!first || (text is android.text.Spanned && text.getSpanStart(this) != start)) return
        val color = p.color
        val bold = p.isFakeBoldText
        p.color = if (emphasized) emphasisColor else normalColor
        p.isFakeBoldText = emphasized
        c.drawText("${index + 1}$separator", x.toFloat(), baseline.toFloat(), p)
        p.color = color
        p.isFakeBoldText = bold
    }
}
