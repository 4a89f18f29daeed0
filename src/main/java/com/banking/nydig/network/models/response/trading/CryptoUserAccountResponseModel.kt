/*
 * Wraps a list of account entries, each with id, created and status strings, balance and quantity
 * numbers, and an asset symbol and name.
 */
package com.banking.nydig.network.models.response.trading

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CryptoUserAccountResponseModel(
	val results: List<Result>
) {
    @JsonClass(generateAdapter = true)
	data class Result(
		val id: String,
		val created: String,
		val status: String,
		val balance: Double,
		val quantity: Double,
		val assetSymbol: String,
		val assetName: String
	)
}
