package com.banking.bankinglibrary.utils

/**
 * Which FDIC notice a screen shows: the insured one, the non-insured one, or none.
 */
enum class FdicUI {
    INSURED,
    NON_INSURED,
    NONE
}
