package com.banking.nydig.network.models.request

/**
 * Asks for a quote: a buy or sell ("buy"/"sell") of the crypto account's coin, given as a money
 * amount or as a coin quantity.
 */
data class InitiateCryptoTradeRequestBody(
    val accountId: String,
    val side: String,
    val amount: Double?,
    val quantity: Double?
)
