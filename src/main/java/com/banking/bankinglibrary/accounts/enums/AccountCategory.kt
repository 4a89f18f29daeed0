package com.banking.bankinglibrary.accounts.enums

/**
 * An account's category, as the server names it.
 */
enum class AccountCategory {
    DEPOSIT,
    INVESTMENT,
    LOAN,
    TIERED_LOAN,
    CROSS_USER_ACCOUNT
}
