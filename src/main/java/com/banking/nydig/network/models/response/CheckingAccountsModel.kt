/*
 * Holds one checking account from a JSON response; every field is non-null, and the JSON key
 * "closed" maps to isClosed.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckingAccountsModel(
    val accountId: String,
    val accountNumber: String,
    val availableBalance: Double,
    val ownershipType: String,
    val accountName: String,
    @Json(name = "closed") val isClosed: Boolean,
)
