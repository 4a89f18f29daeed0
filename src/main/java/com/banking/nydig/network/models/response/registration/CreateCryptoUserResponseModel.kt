/*
 * Same fields as CryptoUserResponseModel but none nullable, so Moshi's adapter fails the parse if
 * any field is missing or null.
 */
package com.banking.nydig.network.models.response.registration

import com.banking.nydig.network.models.response.Account
import com.banking.nydig.network.models.response.Address
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateCryptoUserResponseModel(
    val id: String,
    val institutionUserID: String,
    val institutionID: String,
    val legalName: String,
    val preferredName: String,
    val address: Address,
    val accounts: List<Account>,
    val email: String,
    val phone: String
)
