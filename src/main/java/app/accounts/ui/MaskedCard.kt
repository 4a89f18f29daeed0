/*
 * Derives a bottom margin (40 for the last card, else 0) and display text from regDDText.
 */
package app.accounts.ui

class MaskedCard(val regDDText: String?, val isLastCardOnAccountWidget: Boolean) {
    val bottomMargin: Float
        get() = if (isLastCardOnAccountWidget) 40f else 0f

    val displayText: String?
        get() {
            if (regDDText.isNullOrEmpty()) return null

            val trimmedText = regDDText.trim()
            // " 1234 " becomes "** 1234", while "**1234" is returned as is.
            return if (trimmedText.startsWith("**", true)) trimmedText else String.format("%s %s", "**", trimmedText)
        }
}
