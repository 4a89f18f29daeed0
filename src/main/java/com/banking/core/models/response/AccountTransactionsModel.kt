/*
 * Holds the decoded account-transactions response: a required account id and sort order, plus an
 * optional date range, a transaction list read from transactionHistoryResponse, and a count.
 */
package com.banking.core.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountTransactionsModel(
    val accountId: String,
    val range: Range?,
    val sortOrder: String,
    @Json(name = "transactionHistoryResponse") val transactionModel: List<AccountTransactionModel>?,
    val transactionsCount: Int?
) : BaseResponse() {
    data class Range(
            val endDate: String?,
            val startDate: String?
    )
}
