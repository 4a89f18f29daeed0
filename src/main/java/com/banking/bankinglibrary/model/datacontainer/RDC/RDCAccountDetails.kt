package com.banking.bankinglibrary.model.datacontainer.RDC

import rl.c_2

/**
 * Balance defaults to NaN, not zero. Property mac reads the key "hmac".
 */
data class RDCAccountDetails (
    @c_2("number")
    var number: String? = "",
    @c_2("name")
    val name: String? = "",
    @c_2("type")
    val type: String? = "",
    @c_2("balance")
    val balance: Double? = Double.NaN,
    @c_2("profile")
    val profile: String? = "",
    @c_2("hmac")
    val mac: String? = ""
)
