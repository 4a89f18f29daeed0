package app.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.UserTradeConfigsModel

/**
 * Callback pair for user trade configs: the model on success, the error otherwise.
 */
interface TradeConfigsListener {
    fun onUserTradeConfigsSuccess(response: UserTradeConfigsModel)
    fun onUserTradeConfigsFailure(error: ErrorResponse)
}
