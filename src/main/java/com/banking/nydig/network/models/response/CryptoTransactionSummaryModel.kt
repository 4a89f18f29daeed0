/*
 * Describes one crypto transaction from the API. It keeps raw strings from JSON and adds derived
 * views: parsed created and settled dates, the side enum, void and pending checks, and a zoned
 * creation time. Each derived value is recomputed on every access.
 */
package com.banking.nydig.network.models.response

import com.banking.bankinglibrary.utils.DateTimeUtils
import com.squareup.moshi.JsonClass
import timber.log.Timber
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

@JsonClass(generateAdapter = true)
data class CryptoTransactionSummaryModel(
    val id: String,
    val transactionId: String,
    val accountId: String,
    val created: String,
    val settled: String?,
    val symbol: String,
    val quantity: Double,
    val amount: Double,
    val status: String,
    val transactionType: String,
    val side: String,
    val receipt: CryptoTransactionReceipt
) {
    /**
     * The pattern expects a timestamp to the second followed by an offset or Z.
     */
    val createdDate: Date
        get() = DateTimeUtils.parseDate(created, "yyyy-MM-dd'T'HH:mm:ssX")

    /**
     * settled is nullable but is passed as is, and only a date without a time is expected.
     */
    val settledDate: Date
        get() = DateTimeUtils.parseDate(settled, "yyyy-MM-dd")

    /**
     * An unrecognised side gives UNKNOWN rather than throwing.
     */
    val parsedSide: CryptoTransactionSide
        get() = CryptoTransactionSide.caseInsensitiveValueOf(side)

    fun isVoid(): Boolean {
        return "VOID".equals(transactionType, ignoreCase = true)
    }

    fun isPending() : Boolean {
        return "pending".equals(status, ignoreCase = true)
    }

    /**
     * True when the list holds an entry with this id whose type is VOID. The receiver counts
     * itself if it is void and in the list.
     */
    fun hasAssociatedVoidedTransaction(transactionsList: List<CryptoTransactionSummaryModel>) =
        transactionsList.find { transactionSummaryModel ->
            transactionSummaryModel.let{ this.id == it.id && it.isVoid() }
        } != null

    /**
     * Convert the date string to a ZonedDateTime instance
     */
    fun getCreatedDate(zoneID: String? = null): ZonedDateTime? {
        return try {
            // ZonedDateTime.parse needs an offset or zone in created, so a string without one ends
            // up in the catch.
            val time = ZonedDateTime.parse(created, DateTimeFormatter.ISO_DATE_TIME)
            val zoneId = if (zoneID != null) ZoneId.of(zoneID) else ZoneId.systemDefault()
            // The result keeps the same instant, shown in the requested zone. An invalid zone id
            // also throws and returns null.
            time.withZoneSameInstant(zoneId)
        } catch (e: Exception) {
            Timber.e(e, "Error parsing transaction date <<%s>>", created)
            null
        }
    }
}
