/*
 * Confirms a quote: onExecute posts the quoteId with a ConfirmCryptoTradeRequestBody through
 * postConfirmDraviDex. The resulting CryptoTransactionDetailModel or ErrorResponse reaches the
 * PostConfirmDraviDexCommandListener via onSuccess or onFailure.
 */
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
    private val listener: PostConfirmDraviDexCommandListener, private val requestBody: ConfirmCryptoTradeRequestBody, private val quoteId: String
) : NydigAPICommand<CryptoTransactionDetailModel?>(listener, context) {

    /**
     * On success the detail may be null, while TransactionDetailItem.from needs a non-null one.
     */
    interface PostConfirmDraviDexCommandListener : CommandListener {
        fun onPostConfirmDraviDexSuccess(response: CryptoTransactionDetailModel?)
        fun onPostConfirmDraviDexFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // quoteId identifies the quote being executed, and requestBody carries the checking
        // account id. A null call enqueues nothing.
        api.postConfirmDraviDex(quoteId, requestBody)?.enqueue(this)
    }

    override fun onSuccess(responseData: CryptoTransactionDetailModel?) {
        listener.onPostConfirmDraviDexSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onPostConfirmDraviDexFailure(errorResponse)
    }
}
