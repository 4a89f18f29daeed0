package app.branding.theme

import android.graphics.Typeface

interface TypefaceProvider {
    fun getTypeface(weight: Int): Typeface

    // The screens ask for a weight's typeface under this name.
    fun typefaceForWeight(weight: Int): Typeface = getTypeface(weight)

    // Rounds to the nearest hundred and clamps to the supported 400..700 range
    fun snapWeight(weight: Int): Int {
        // 449 gives 400, 450 gives 500, 950 gives 900 clamped to 700, and 0 gives 400.
        return ((weight + 50) / 100 * 100).coerceIn(400, 700)
    }
}
