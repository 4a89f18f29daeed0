/*
 * Callback pair for fetching one crypto transaction: success receives a non-null detail model,
 * failure an ErrorResponse.
 */
package app.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel

interface CryptoTransactionDetailListener {
    fun onGetCryptoTransactionSuccess(transactionDetail: CryptoTransactionDetailModel)
    fun onGetCryptoTransactionFailure(error: ErrorResponse)
}
