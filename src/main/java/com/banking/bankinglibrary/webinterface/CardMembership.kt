/*
 * Wallet code plus a flag for whether the card is in that wallet, read and written as JSON through
 * Moshi.
 */
package com.banking.bankinglibrary.webinterface

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardMembership(
    val walletCode: String,
    val cardInWallet: Boolean
)
