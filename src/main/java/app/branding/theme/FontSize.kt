/*
 * Wraps one float font size for body and caption styles.
 */
package app.branding.theme

class FontSize(
    val fontSize: Float
)
