/*
 * Closed set of singleton outcomes for checking a user's trade setup: success, invalid address or
 * checking account, buy, sell or both ineligible, server error, or not initialized.
 */
package com.banking.nydig.flow.trade.models

sealed class UserTradeConfigsResponse{
    object Success: UserTradeConfigsResponse()
    object InvalidAddress: UserTradeConfigsResponse()
    object InvalidCheckingAccount: UserTradeConfigsResponse()
    object IsNotBuyEligible: UserTradeConfigsResponse()
    object IsNotSellEligible: UserTradeConfigsResponse()
    object ServerError: UserTradeConfigsResponse()
    object NotInitialized: UserTradeConfigsResponse()
    object IsNotBuyAndSellEligible: UserTradeConfigsResponse()
}
