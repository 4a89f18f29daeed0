/*
 * Moshi wrapper for the entitledLocations array, which is null when the key is absent.
 */
package com.banking.bankinglibrary.model.responseParsers.JSON

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntLocContainer(
    var entitledLocations: List<TinAcctData>? = null
)
