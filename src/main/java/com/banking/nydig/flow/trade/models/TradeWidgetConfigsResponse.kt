package com.banking.nydig.flow.trade.models

/**
 * Outcome of loading the trade widget's texts; the texts themselves are kept in CryptoState.
 */
sealed class TradeWidgetConfigsResponse {
    object NotInitialized : TradeWidgetConfigsResponse()
    object Success : TradeWidgetConfigsResponse()
    object ServerError : TradeWidgetConfigsResponse()
}
