/*
 * Holds one non-null id, serialized as a JSON object with a single key.
 */
package com.banking.bankinglibrary.model.datacontainer.authentication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APXTOTPToken(
    val id: String,
)
