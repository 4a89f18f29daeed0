/*
 * Formats raw input for display only, leaving the stored text unchanged, and pairs the formatted
 * text with a fixed offset mapping so the cursor lands correctly in both.
 */
package unnamed

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import timber.log.Timber

// Shows up to ten digits as "(XXX) XXX-XXXX"
class PhoneNumberFilter: VisualTransformation {

    private val offsetMapping = PhoneOffsetMapping()

    override fun filter(text: AnnotatedString): TransformedText {
        Timber.d( "AK filter : ${text.text}")
        // Characters past the tenth are dropped from the display, so 12 typed characters show only
        // the first 10.
        val trimmed = if (text.text.length >= 10) text.text.slice(0 .. 9) else text.text
        var out = if (trimmed.isNotEmpty()) "(" else ""

        for (i in trimmed.indices) {
            if (i == 3) out += ") "
            if (i == 6) out += "-"
            out += trimmed[i]
        }
        return TransformedText(AnnotatedString(out), offsetMapping)
    }

    // Accounts for the "(", ") " and "-" inserted by filter()
    class PhoneOffsetMapping: OffsetMapping {
        /**
         * Example: offset 5, after "12345", maps to 8 at the end of "(123) 45"; offsets past 10
         * clamp to 14, the full formatted length.
         */
        override fun originalToTransformed(offset: Int): Int {
            return when (offset) {
                in 0..0 -> offset
                in 1..3 -> offset + 1
                in 4..6 -> offset + 3
                in 7..10 -> offset + 4
                else -> 14
            }
        }

        /**
         * Positions inside inserted characters snap back: 5, between ")" and the space, maps to 3,
         * the end of the area code.
         */
        override fun transformedToOriginal(offset: Int): Int {
            return when (offset) {
                0 -> offset
                in 1..4 -> offset -1
                5 -> 3
                in 6..9 -> offset - 3
                in 10..14 -> offset - 4
                else -> 10
            }
        }

    }
}
