package app.util

/**
 * Rounds a fee percentage to the two decimals the receipt shows.
 */
object FeeFormatter {
    @JvmStatic
    fun round(percent: Double): Double = Math.round(percent * 100) / 100.0
}
