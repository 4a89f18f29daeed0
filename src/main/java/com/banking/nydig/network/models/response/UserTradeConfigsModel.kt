/*
 * Holds optional buy and sell eligibility flags, flags for a valid address and a valid checking
 * account, and an optional list of checking accounts.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserTradeConfigsModel(
    val isBuyEligible: Boolean?,
    val isSellEligible: Boolean?,
    val hasValidAddress: Boolean?,
    val hasValidCheckingAccount: Boolean?,
    val checkingAccounts: List<CheckingAccountsModel>?
)
