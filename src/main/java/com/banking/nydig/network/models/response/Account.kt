package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonClass

/**
 * One crypto account of a crypto user: its coin balance (quantity) and its value (balance).
 */
@JsonClass(generateAdapter = true)
data class Account(
    val id: String,
    val created: String,
    val status: String,
    val balance: Double,
    val quantity: Double,
    val assetSymbol: String,
    val assetName: String
)
