/*
 * Holds one entitled location as parsed by Moshi's generated adapter, and missing keys fall back
 * to null or false.
 */
package com.banking.bankinglibrary.model.responseParsers.JSON

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON keys active and isActive are read into separate properties, isActive and isActiveState,
 * so neither one overwrites the other.
 */
@JsonClass(generateAdapter = true)
data class TinAcctData (
		@Json(name = "locationName") val locationName: String? = null,
		@Json(name = "productUserGuid") val productUserGuid: String? = null,
		@Json(name = "defaultLocation") val isDefaultLocation: Boolean? = false,
		@Json(name = "active") val isActive: Boolean? = false,
		@Json(name = "retailTin") val isRetailTin: Boolean? = false,
		@Json(name = "enableRetailTinTransfers") val isEnableRetailTinTransfers: Boolean? = false,
		@Json(name = "locationId") val locationId: String? = null,
		@Json(name = "isActive") val isActiveState: Boolean? = false
)
