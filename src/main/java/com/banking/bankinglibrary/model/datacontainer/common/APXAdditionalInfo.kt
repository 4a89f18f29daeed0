/*
 * Holds an array of key/value Entry pairs; each value is typed Any rather than a fixed type.
 */
package com.banking.bankinglibrary.model.datacontainer.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APXAdditionalInfo(
    val entry: Array<Entry>
) {
    @JsonClass(generateAdapter = true)
    data class Entry(
        val key: String,
        val value: Any
    )
}
