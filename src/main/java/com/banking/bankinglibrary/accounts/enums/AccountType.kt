package com.banking.bankinglibrary.accounts.enums

/**
 * An account's type, as the server names it.
 */
enum class AccountType {
    CHECKING,
    SAVINGS,
    CERT_OF_DEPOSIT,
    KEOGH,
    RETIREMENT_401K,
    RETIREMENT_IRA,
    CREDIT_CARD_LOAN,
    HOME_EQUITY_LOAN,
    INSTALLMENT_LOAN,
    LINE_OF_CREDIT_LOAN,
    MORTGAGE_LOAN,
    TCL_CREDIT_LINE,
    TCL_NOTE
}
