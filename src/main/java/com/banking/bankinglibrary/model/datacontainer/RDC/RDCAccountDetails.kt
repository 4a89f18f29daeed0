/*
 * Maps one account's JSON fields, including the "hmac" key, onto Kotlin properties.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC

import com.google.gson.annotations.SerializedName

data class RDCAccountDetails (
    @SerializedName("number")
    var number: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("type")
    val type: String? = "",
    @SerializedName("balance")
    val balance: Double? = Double.NaN,
    @SerializedName("profile")
    val profile: String? = "",
    @SerializedName("hmac")
    val mac: String? = ""
)
