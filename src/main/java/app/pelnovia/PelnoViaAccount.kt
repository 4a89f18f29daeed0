/*
 * Returns the host value of an account's account number as a string.
 */
package app.pelnovia

    fun accountNumberOf(account: com.banking.bankinglibrary.model.datacontainer.common.Account): String = account.accountNumber.hostValue
