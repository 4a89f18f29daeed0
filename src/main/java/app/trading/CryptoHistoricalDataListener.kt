/*
 * Callback pair for a historical crypto data request; the success payload is nullable, so
 * implementers must handle null data.
 */
package app.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.trading.CryptoHistoricalDataResponseModel

interface CryptoHistoricalDataListener {
    fun onGetCryptoHistoricalDataSuccess(responseData: CryptoHistoricalDataResponseModel?)
    fun onGetCryptoHistoricalDataFailure(error: ErrorResponse)
}
