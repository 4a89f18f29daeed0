/*
 * Loads one typeface for each weight 400, 500, 600 and 700 from an asset font path when
 * constructed. It answers requests by snapping the requested weight into that range and looking it
 * up. If the path is empty, or a weight's font fails to build, that weight falls back to the
 * system default typeface at the same weight.
 */
package app.branding.theme

import android.graphics.Typeface
import android.text.TextUtils
import com.banking.bankinglibrary.utils.Utils
import java.io.IOException

class FileTypefaceProvider constructor(filePath: String) : TypefaceProvider {
    private val typefaces: MutableMap<Int, Typeface> = mutableMapOf()

    init {
        loadWeights(filePath)
    }

    override fun getTypeface(weight: Int): Typeface {
        val snappedWeight = snapWeight(weight)
        return typefaces[snappedWeight] ?: Typeface.create(Typeface.DEFAULT, weight, false)
    }

    private fun loadWeights(filePath: String) {
        for (weight in 400..700 step 100) {
            typefaces[weight] = loadTypeface(filePath = filePath, weight = weight)
        }
    }

    private fun loadTypeface(filePath: String, weight: Int): Typeface {
        val tf = if (!TextUtils.isEmpty(filePath)) {
            try {
                val builder = Typeface.Builder(Utils.getAppContext().assets, filePath)
                builder.setWeight(weight)
                builder.build()
            } catch (e: IOException) {
                null
            }
        } else {
            null
        }
        return tf ?: Typeface.create(Typeface.DEFAULT, weight, false)
    }
}
