/*
 * Requests price history for one lookback. onExecute calls getCryptoHistoricalData with the
 * lookback's lower-cased name, and the outcome reaches the listener through onSuccess or
 * onFailure.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.trading.CryptoHistoricalDataResponseModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Fetches the coin's price history over the chosen lookback.
 */
class GetCryptoHistoricalDataCommand(
    context: Context,
    private val listener: GetCryptoHistoricalDataCommandListener,
    private val lookback: CryptoHistoricalDataLookbackEnum
) : NydigAPICommand<CryptoHistoricalDataResponseModel?>(listener, context) {

    /** The chart's lookbacks, sent by name in lower case. */
    enum class CryptoHistoricalDataLookbackEnum { DAY, WEEK, MONTH, YEAR }

    /**
     * The success callback may receive null, so listeners must handle a missing model.
     */
    interface GetCryptoHistoricalDataCommandListener : CommandListener {
        fun onGetCryptoHistoricalDataCommandSuccess(cryptoHistoricalDataResponseModel: CryptoHistoricalDataResponseModel?)
        fun onGetCryptoHistoricalDataCommandFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // Kotlin's lowercase() ignores the device locale, so MONTH is sent as month on every
        // device. When the api returns no call, nothing is enqueued.
        api.getCryptoHistoricalData(lookback.name.lowercase())?.enqueue(this)
    }

    override fun onSuccess(responseData: CryptoHistoricalDataResponseModel?) {
        listener.onGetCryptoHistoricalDataCommandSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetCryptoHistoricalDataCommandFailure(errorResponse)
    }
}
