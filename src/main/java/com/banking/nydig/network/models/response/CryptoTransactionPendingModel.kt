/*
 * Holds one pending crypto order as read from JSON and passed between Android components as a
 * Parcelable. It also derives which receipt amount counts as the figure before fees and which
 * counts as the figure after fees, based on the order's side string.
 */
package com.banking.nydig.network.models.response

import android.os.Parcelable

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class CryptoTransactionPendingModel(
    val id: String,
    val userId: String,
    val accountId: String,
    val side: String,
    val created: String,
    val expiration: String,
    val timeToLive: Int,
    val status: String,
    val symbol: String,
    val quantity: Double,
    val price: Double,
    val receipt: CryptoTransactionReceipt,
    val notional: CurrencyAmount,
) : Parcelable {
    fun getTransactionSide() = CryptoTransactionSide.parseTransactionSide(side)
    /**
     * For BUY, the receipt total is the after-fee amount. Any other side, including whatever
     * parseTransactionSide returns for an unrecognised string, falls back to the subtotal.
     */
    fun getTotalAfterFee() = when(getTransactionSide()) {
           CryptoTransactionSide.BUY -> { receipt.total }
        else -> receipt.subtotal

    }
    /**
     * This mirrors getTotalAfterFee with the roles swapped. For SELL, the receipt total is the
     * pre-fee amount, and every other side uses the subtotal.
     */
    fun getTotalBeforeFee() = when(getTransactionSide()) {
        CryptoTransactionSide.SELL -> { receipt.total }
        else -> receipt.subtotal
    }
}
