/*
 * Requests a quote by posting an InitiateCryptoTradeRequestBody through postInitiateDraviDex. The
 * CryptoTransactionPendingModel returned, or the ErrorResponse, is passed to the listener via
 * onSuccess or onFailure.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.request.InitiateCryptoTradeRequestBody
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Asks for a quote on a buy or sell; the quote holds for its timeToLive.
 */
class PostInitiateCryptoTradeCommand(
    context: Context,
    private val listener: PostInitiateDraviDexCommandListener, private val requestBody: InitiateCryptoTradeRequestBody
) : NydigAPICommand<CryptoTransactionPendingModel?>(listener, context) {

    interface PostInitiateDraviDexCommandListener : CommandListener {
        /**
         * Receives the pending model, possibly null.
         */
        fun onPostInitiateDraviDexSuccess(response: CryptoTransactionPendingModel?)
        fun onPostInitiateDraviDexFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // The body gives side as buy or sell plus amount and quantity. Both are nullable, and the
        // body is sent as given. A null call enqueues nothing.
        api.postInitiateDraviDex(requestBody)?.enqueue(this)
    }

    override fun onSuccess(responseData: CryptoTransactionPendingModel?) {
        listener.onPostInitiateDraviDexSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onPostInitiateDraviDexFailure(errorResponse)
    }
}
