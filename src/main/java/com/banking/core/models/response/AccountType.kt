package com.banking.core.models.response

/**
 * The account types the server sends; [value] is the string an account carries as its accountType.
 */
enum class AccountType(val value: String) {
    CHECKING("CHECKING"),
    SAVINGS("SAVINGS"),
    CREDIT_CARD_LOAN("CREDIT_CARD_LOAN"),
    HOME_EQUITY_LOAN("HOME_EQUITY_LOAN"),
    INSTALLMENT_LOAN("INSTALLMENT_LOAN"),
    LINE_OF_CREDIT_LOAN("LINE_OF_CREDIT_LOAN"),
    MORTGAGE_LOAN("MORTGAGE_LOAN"),
    TCL_CREDIT_LINE("TCL_CREDIT_LINE"),
    TCL_NOTE("TCL_NOTE");

    companion object {
        /** The name of the type whose value is [value], or null when none has it. */
        @JvmStatic
        fun getAccountNameByValue(value: String?): String? = entries.firstOrNull { it.value == value }?.name
    }
}
