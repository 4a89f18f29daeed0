/*
 * Every field is nullable, so Moshi still parses a crypto user when the response omits any of
 * them.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CryptoUserResponseModel(
    val id: String?,
    val institutionUserID: String?,
    val institutionID: String?,
    val legalName: String?,
    val preferredName: String?,
    val address: Address?,
    val accounts: List<Account>?,
    val email: String?,
    val phone: String?
)
