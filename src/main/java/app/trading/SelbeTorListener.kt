package app.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.SelbeTorResponseModel

/**
 * Callback pair for the transaction list: the response on success, the error otherwise.
 */
interface SelbeTorListener {
    fun onGetSelbeTorSuccess(transactions: SelbeTorResponseModel)
    fun onGetSelbeTorFailure(error: ErrorResponse)
}
