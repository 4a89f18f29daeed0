package com.banking.bankinglibrary.accounts.enums

/**
 * Which of a credit card account's numbers is shown, as the configuration's accountNumberType names it.
 */
enum class CreditCardNumberType {
    ANUM,
    BANUM,
    CNUM
}
