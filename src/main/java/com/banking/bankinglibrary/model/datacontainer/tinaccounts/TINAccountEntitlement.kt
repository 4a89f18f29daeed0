package com.banking.bankinglibrary.model.datacontainer.tinaccounts

/**
 * One action (for example RDC) that the user may take on one account of one location.
 */
data class TINAccountEntitlement(
    val accountId: String,
    val actionId: String,
    val description: String,
    val productUserGuid: String
)
