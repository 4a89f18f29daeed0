/*
 * Error payload with a required code and message, both plain strings.
 */
package com.banking.bankinglibrary.model.datacontainer.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APXError(
    val code: String,
    val message: String
)
