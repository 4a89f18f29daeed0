/*
 * Holds an email address and its id, both required non-null strings.
 */
package com.banking.bankinglibrary.model.datacontainer.authentication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APXEmail(
    val id: String,
    val address: String
)
