/*
 * Holds an optional list of key-value entries read from JSON.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC

import com.google.gson.annotations.SerializedName

data class AdditionalInfo(
    @SerializedName("entry")
    val entryList: List<Entry>? = emptyList()
)
