/*
 * Holds the list of transaction summaries read from a transactions key.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SelbeTorResponseModel(
    val transactions: List<CryptoTransactionSummaryModel>
)
