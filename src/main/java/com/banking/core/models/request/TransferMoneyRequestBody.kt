/*
 * Carries a transfer request as a data class; @JvmOverloads gives Java callers constructors that
 * omit the trailing location ids, leaving them null.
 */
package com.banking.core.models.request

data class TransferMoneyRequestBody @JvmOverloads constructor(
    val amount: Double,
    val additionalPrincipal: Double?,
    val additionalEscrow: Double?,
    val lateFees: Double?,
    val from: String,
    val memo: String,
    val paydown: Boolean,
    val paymentOption: Int,
    val payoff: Boolean,
    val to: String,
    val recipientId: String?,
    val fromLocationId: String? = null,
    val toLocationId: String? = null,
)
