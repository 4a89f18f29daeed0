/*
 * Pairs a typeface with a font size for the heading styles.
 */
package app.branding.theme

import android.graphics.Typeface

class TypefaceStyle(
    val typeFace: Typeface,
    val fontSize: Float
)
