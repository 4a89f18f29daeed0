package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.request.ConfirmCryptoTradeRequestBody
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Executes a quote: the trade is made and its detail comes back.
 */
class PostConfirmCryptoTradeCommand(
    context: Context,
    private val commandListener: PostConfirmDraviDexCommandListener, private val requestBody: ConfirmCryptoTradeRequestBody, private val quoteId: String
) : NydigAPICommand<CryptoTransactionDetailModel?>(commandListener, context) {

    interface PostConfirmDraviDexCommandListener : CommandListener {
        fun onPostConfirmDraviDexSuccess(response: CryptoTransactionDetailModel?)
        fun onPostConfirmDraviDexFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        api.postConfirmDraviDex(quoteId, requestBody)?.enqueue(this)
    }

    override fun onSuccess(responseData: CryptoTransactionDetailModel?) {
        commandListener.onPostConfirmDraviDexSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        commandListener.onPostConfirmDraviDexFailure(errorResponse)
    }
}
