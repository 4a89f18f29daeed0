package com.banking.bankinglibrary.model.datacontainer.RDC

import rl.c_2

/**
 * key and value default to empty strings, yet both may be null.
 */
data class Entry(
    @c_2("key")
    val key: String? = "",
    @c_2("value")
    val value: String? = ""
)
