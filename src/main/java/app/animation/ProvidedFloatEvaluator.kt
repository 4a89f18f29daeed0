/*
 * Interpolates between a start and an end float that caller-supplied functions compute on the
 * first evaluate call. Both results are cached and reused, and FloatEvaluator's linear
 * interpolation does the rest.
 */
package app.animation

import android.animation.FloatEvaluator

class ProvidedFloatEvaluator(
    private val startValueProvider: (Number?) -> Float,
    private val endValueProvider: (Number?) -> Float
): FloatEvaluator() {
    /**
     * Both caches stay null until the first evaluate. After that, the start and end values passed
     * in later calls are ignored.
     */
    private var cachedStartValue: Number? = null
    private var cachedEndValue: Number? = null

    override fun evaluate(fraction: Float, startValue: Number?, endValue: Number?): Float? {

        val startValueResolved = resolveStartValue(startValue)
        val endValueResolved = resolveEndValue(endValue)
        if(endValueResolved != null && startValueResolved != null){
            // For example, a cached start of 0, an end of 100 and a fraction of 0.25 give 25.
            return super.evaluate(fraction, startValueResolved, endValueResolved)
        }

        return null
    }

    private fun resolveEndValue(endValue: Number?): Number? {
        if (cachedEndValue == null) {
            cachedEndValue = endValueProvider.invoke(endValue)
        }
        return cachedEndValue
    }

    private fun resolveStartValue(startValue: Number?): Number? {
        if (cachedStartValue == null) {
            cachedStartValue = startValueProvider.invoke(startValue)
        }
        return cachedStartValue
    }
}
