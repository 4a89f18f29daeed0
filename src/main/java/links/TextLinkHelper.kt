/*
 * Rewrites a TextView's text: text between link matches is copied as is, each match becomes its
 * label wrapped in a ClickableSpan, and LinkMovementMethod makes those spans tappable.
 */
package links

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Turns the links written in a text as [label|target] (or a bare |target]) into tappable spans
 * that hand their target to an [ActionHandler].
 */
object TextLinkHelper {
    private val LINK = Regex("""(\[([^\[\]|]*))?\|([^\]]*)]""")

    @JvmStatic
    @JvmOverloads
    fun applyLinks(textView: TextView, handler: ActionHandler, expandable: Boolean = false) {
        // The text is read as a plain string, so styling spans it already had are not kept.
        val text = textView.text?.toString() ?: return
        if (!LINK.containsMatchIn(text)) return
        val out = SpannableStringBuilder()
        var last = 0
        LINK.findAll(text).forEach { match ->
            out.append(text, last, match.range.first)
            val target = match.groupValues[3]
            // An empty or missing label shows the target itself, as in [|tel:123] or |tel:123].
            val label = match.groupValues[2].ifEmpty { target }
            val start = out.length
            out.append(label)
            out.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = handler.onAction(target)
            }, start, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // range.last is inclusive, so copying resumes just past the closing bracket.
            last = match.range.last + 1
        }
        out.append(text, last, text.length)
        textView.text = out
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}

fun TextView.setupLinks(handler: ActionHandler) = TextLinkHelper.applyLinks(this, handler)
