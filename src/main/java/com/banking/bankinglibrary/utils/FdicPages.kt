package com.banking.bankinglibrary.utils

/**
 * The screens that can show the FDIC notice; the name is what the FDIC config's enabledPages lists.
 */
enum class FdicPages {
    LOGIN,
    HOME,
    TRANSFER,
    TRANSACTION_HISTORY,
    RDC
}
