/*
 * Serves system default typefaces at weights 400 to 700, built once at construction. Requests are
 * snapped first, so 649 becomes 600 and 900 becomes 700.
 */
package app.branding.theme

import android.graphics.Typeface

class FixedTypefaceProvider : TypefaceProvider {
    private val typefaces: MutableMap<Int, Typeface> = mutableMapOf()

    init {
        val default = Typeface.DEFAULT
        typefaces[400] = Typeface.create(default, 400, false)  // Regular
        typefaces[500] = Typeface.create(default, 500, false)  // Medium
        typefaces[600] = Typeface.create(default, 600, false)  // Semibold
        // Bold
        typefaces[700] = Typeface.create(default, 700, false)
    }

    override fun getTypeface(weight: Int): Typeface {
        val snappedWeight = snapWeight(weight)

        return typefaces[snappedWeight] ?: Typeface.create(Typeface.DEFAULT, weight, false)
    }
}
