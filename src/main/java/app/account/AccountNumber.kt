/*
 * Holds several string forms of an account number, all empty by default, and a card number type
 * defaulting to BANUM.
 */
package app.account

import com.banking.bankinglibrary.accounts.enums.CreditCardNumberType

data class AccountNumber(
    val hostValue: String = "",
    val displayValue: String = "",
    val billPayValue: String = "",
    val pfmValue: String = "",
    val plasticCardValue: String = "",
    val rdcAccountValue: String = "",
    val rawHostValue: String = "",
    val creditCardAccountNumberType: CreditCardNumberType = CreditCardNumberType.BANUM
)
