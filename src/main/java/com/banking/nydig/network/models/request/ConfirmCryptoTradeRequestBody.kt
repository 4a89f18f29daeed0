package com.banking.nydig.network.models.request

/**
 * Executes a quote, moving the money to or from this checking account.
 */
data class ConfirmCryptoTradeRequestBody(val checkingAccountId: String)
