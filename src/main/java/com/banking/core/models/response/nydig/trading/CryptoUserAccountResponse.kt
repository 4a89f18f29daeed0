/*
 * Models a response holding a results list whose entries each carry id, created, status,
 * assetSymbol and assetName strings plus Long balance and quantity values.
 */
package com.banking.core.models.response.nydig.trading

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CryptoUserAccountResponse(
        val results: List<Result>
) {
    @JsonClass(generateAdapter = true)
    data class Result(
            val id: String,
            val created: String,
            val status: String,
            val balance: Long,
            val quantity: Long,
            val assetSymbol: String,
            val assetName: String
    )
}
