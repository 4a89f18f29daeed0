package html

import android.text.Spanned
import androidx.core.text.HtmlCompat

// HTML text for the screens' labels
object HtmlFormatter {
    fun fromHtml(source: String, flags: Int): Spanned = HtmlCompat.fromHtml(source, flags)
}
