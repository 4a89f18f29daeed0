/*
 * Maps a transaction side string to SELL, BUY or UNKNOWN, each with a display label. There are two
 * parsers: one needs the full constant name, the other looks only at the first letter.
 */
package com.banking.nydig.network.models.response

import java.util.Locale

enum class CryptoTransactionSide(val type: String) {
    SELL("Sale"),
    BUY("Purchase"),
    UNKNOWN("Error");

    companion object {
        @JvmStatic
        fun caseInsensitiveValueOf(statusStr: String): CryptoTransactionSide {
            return try {
                // "buy" gives BUY. A string like "sold" matches no constant, so valueOf throws and
                // the result is UNKNOWN.
                CryptoTransactionSide.valueOf(statusStr.uppercase(Locale.ROOT))
            } catch (ex: Exception) {
                UNKNOWN
            }
        }

        @JvmStatic
        fun parseTransactionSide(sideStr: String): CryptoTransactionSide {
            return when {
                // Only the first letter counts, so "sell" and "sold" both give SELL, and an empty
                // string gives UNKNOWN.
                sideStr.startsWith("s", ignoreCase = true) -> SELL
                sideStr.startsWith("b", ignoreCase = true) -> BUY
                else -> UNKNOWN
            }
        }
    }
}
