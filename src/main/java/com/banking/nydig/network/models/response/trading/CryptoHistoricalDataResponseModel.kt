/*
 * Holds a current price, an old price and a change percentage stored as a string.
 */
package com.banking.nydig.network.models.response.trading

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CryptoHistoricalDataResponseModel(
	val currentPrice: Double,
	val oldPrice: Double,
	val variationPercentage: String
)
