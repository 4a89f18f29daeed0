/*
 * These are the Parcelable, JSON-parsed amounts of a crypto receipt. Only feesPercentage may be
 * null; the other three amounts are required.
 */
package com.banking.nydig.network.models.response

import android.os.Parcelable

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class CryptoTransactionReceipt(
    val subtotal: Double,
    val fee: Double,
    val total: Double,
    val feesPercentage: Double?
) : Parcelable
