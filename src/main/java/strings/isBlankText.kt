/*
 * True when the text is empty or only whitespace.
 */
package strings

fun CharSequence.isBlankText(): Boolean = isBlank()
