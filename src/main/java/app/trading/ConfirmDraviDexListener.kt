/*
 * Callback pair for a DraviDex confirmation: success receives the resulting transaction detail
 * model, failure an ErrorResponse.
 */
package app.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel

interface ConfirmDraviDexListener {
    fun onPostConfirmDraviDexSuccess(transactionDetailModel: CryptoTransactionDetailModel)
    fun onPostConfirmDraviDexFailure(error: ErrorResponse)
}
