package com.banking.bankinglibrary.model.datacontainer.RDC

import rl.c_2

/**
 * entryList defaults to an empty list but may still be null, so check both.
 */
data class AdditionalInfo(
    @c_2("entry")
    val entryList: List<Entry>? = emptyList()
)
