package com.banking.bankinglibrary.accounts.enums

/**
 * Whose account it is: the user's own, held jointly, or another user's shared with them.
 */
enum class AccountOwnership {
    PRIMARY,
    JOINT,
    CROSS
}
