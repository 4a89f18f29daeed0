/*
 * Converts between display strings and numeric amounts, delegating the core formatting and parsing
 * to AmountFormatter. It also formats BTC values and checks amounts against a percentage cut-off.
 */
package app.util

import com.banking.bankinglibrary.utils.AmountFormatter

object CurrencyFormatter {
    fun formatCurrency(value: String): String {
        return AmountFormatter.formatCurrency(value)
    }

    /**
     * For example, "$1,234.50" becomes "123450". formatUsd treats that result as cents.
     */
    fun stripFormatting(input: String): String = input.replace("$", "").replace(",", "").replace(".", "")

    fun parseAmount(input: String): Double = AmountFormatter.parseAmount(input).toString().toDouble()

    fun isAboveCutOff(currentAmount: Double, portfolioBalance: Double, cutOffPercentage: Double): Boolean {
        // For example, a balance of 2000 and a cut-off of 5 give a threshold of 100, and an amount
        // of exactly 100 passes.
        return currentAmount >= portfolioBalance * (cutOffPercentage / 100.0)
    }

    fun formatUsd(input: String): String {
        return input.let {
            // "$12.34" becomes 1234, then 12.34. Non-numeric text makes toBigDecimal throw.
            AmountFormatter.formatCurrency(stripFormatting(it).toBigDecimal().movePointLeft(2).toPlainString())
        }
    }

    fun formatBtc(value: Double): String {
        // String.format uses the default locale, so the decimal separator may differ.
        return String.format("%.8f", value) + " BTC"
    }

    fun String?.parseDoubleOrZero(): Double {
        return try {
            // Null or unparsable text yields 0.0 instead of throwing.
            this?.toDouble() ?: 0.0
        } catch (e: Exception) {
            0.0
        }
    }
}
