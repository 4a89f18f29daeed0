/*
 * Wraps the array of APXWarning items found under one "warning" field.
 */
package com.banking.bankinglibrary.model.datacontainer.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APXWarnings(
    val warning: Array<APXWarning>
)
