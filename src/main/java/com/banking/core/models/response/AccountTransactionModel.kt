/*
 * Immutable record of one account transaction (amounts, flags, date, type and text); non-null
 * properties are required when read from JSON, and nullable ones may be absent.
 */
package com.banking.core.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi uses the AccountTransactionModelJsonAdapter class for this type;
 * the ledgerBalance key equals its property name, so no renaming happens.
 */
@JsonClass(generateAdapter = true)
data class AccountTransactionModel(
    val acctId: String,
    val amount: Double,
    val amountToPrincipal: Double?,
    val amountToInterest: Double?,
    val unappliedFundsBalance: Double?,
    val checkImageIdentifier: String?,
    val checkNumber: String?,
    val creditTransaction: Boolean,
    val depositSlipIdentifier: String?,
    val description: String?,
    val displayDescription: String?,
    val pending: Boolean,
    val transactionDate: String,
    val transactionType: TransactionType,
    @Json(name = "ledgerBalance")
    val ledgerBalance: Double?,
    val merchantImageRef: String?,
    val cleanDescription: String?,
    val categoryName: String?,
) : BaseResponse()
