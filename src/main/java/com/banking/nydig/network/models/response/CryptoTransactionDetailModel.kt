/*
 * Holds one crypto trade's details as read from JSON and passes them between Android components as
 * a Parcelable. A Parcel is read sequentially, so writeToParcel and Creator.createFromParcel must
 * handle the fields in the same order, including the nested receipt and receiptInfo. The created
 * and settled strings are turned into date objects on demand.
 */
package com.banking.nydig.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.banking.bankinglibrary.utils.DateTimeUtils
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator
import logging.Logger
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

@JsonClass(generateAdapter = true)
data class CryptoTransactionDetailModel(
    val id: String,
    val created: String,
    val settled: String?,
    val symbol: String,
    val quantity: Double,
    val price: Double,
    val side: String,
    val receipt: CryptoTransactionReceipt,
    val receiptInfo: CryptoTransactionReceiptInfo,
    val transactionReceiptId: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CryptoTransactionDetailModel> = Creator()
    }

    class Creator : Parcelable.Creator<CryptoTransactionDetailModel> {
        /**
         * Reads the fields back in exactly writeToParcel's order. The !! calls assert that
         * non-null fields were written non-null, while settled and transactionReceiptId may come
         * back null.
         */
        override fun createFromParcel(parcel: Parcel) = CryptoTransactionDetailModel(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString()!!,
            parcelableCreator<CryptoTransactionReceipt>().createFromParcel(parcel),
            CryptoTransactionReceiptInfo.CREATOR.createFromParcel(parcel),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<CryptoTransactionDetailModel?> = arrayOfNulls(size)
    }

    /**
     * Parses created as an ISO date-time and moves it to the given zone ID, or to the system
     * default zone when none is given. For example, a "Z"-suffixed input with zoneID
     * "America/New_York" keeps the same instant but shows New York local time. A malformed date or
     * an unknown zone ID is logged and yields null.
     */
    fun getCreatedDate(zoneID: String? = null): ZonedDateTime? {
        return try {
            ZonedDateTime.parse(created, DateTimeFormatter.ISO_DATE_TIME)
                .withZoneSameInstant(zoneID?.let { ZoneId.of(it) } ?: ZoneId.systemDefault())
        } catch (ex: Exception) {
            Logger.e(ex, "Error parsing transaction date <<%s>>", created)
            null
        }
    }

    /**
     * Unlike getCreatedDate, this parses with ISO_8601_DATE_FORMAT and does no zone conversion.
     */
    val createdDateOriginalTZ:Date
        get() = DateTimeUtils.parseDate(created, ISO_8601_DATE_FORMAT)

    val settledDate:Date
        get() = DateTimeUtils.parseDate(settled, "yyyy-MM-dd")

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(created)
        dest.writeString(settled)
        dest.writeString(symbol)
        dest.writeDouble(quantity)
        dest.writeDouble(price)
        dest.writeString(side)
        receipt.writeToParcel(dest, flags)
        receiptInfo.writeToParcel(dest, flags)
        dest.writeString(transactionReceiptId)
    }
}
