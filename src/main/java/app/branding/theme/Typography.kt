/*
 * Groups heading styles that carry typefaces with body and caption styles that carry sizes only.
 */
package app.branding.theme

class Typography(
    // Heading
    val h1: TypefaceStyle,
    val h2: TypefaceStyle,
    val h3: TypefaceStyle,
    val h4: TypefaceStyle,
    val h5: TypefaceStyle,
    val h6: TypefaceStyle,
    // Body
    val body1: FontSize,
    val body2: FontSize,
    // Caption
    val caption: FontSize
) {
    /**
     * bodyAlt refers to the same object as body2.
     */
    val bodyAlt = body2
}
