package com.banking.nydig.flow.tradedashboard.model

import com.banking.nydig.network.models.response.trading.CryptoHistoricalDataResponseModel

/**
 * Outcome of loading the coin's price history for the chart.
 */
sealed class CryptoHistoricalValueResponse {
    object NotInitialized : CryptoHistoricalValueResponse()
    object NoValue : CryptoHistoricalValueResponse()
    object Error : CryptoHistoricalValueResponse()
    data class Success(val cryptoHistoricalData: CryptoHistoricalDataResponseModel) : CryptoHistoricalValueResponse()
}
