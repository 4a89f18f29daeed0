package com.banking.core.models.response

/**
 * Whether a transaction took money out of ([DEBIT]) or put it into ([CREDIT]) the account;
 * [value] is the name the server sends.
 */
enum class TransactionType(val value: String) {
    DEBIT("DEBIT"),
    CREDIT("CREDIT")
}
