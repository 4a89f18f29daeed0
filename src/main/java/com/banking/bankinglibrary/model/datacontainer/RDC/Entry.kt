/*
 * Models one key-value pair; both strings are nullable and default to empty.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC

import com.google.gson.annotations.SerializedName

data class Entry(
    @SerializedName("key")
    val key: String? = "",
    @SerializedName("value")
    val value: String? = ""
)
