/*
 * Looks up one transaction by id. onExecute asks getCryptoTransactionDetail for transactionId and
 * enqueues with this command as the callback, and onSuccess or onFailure passes the result on to
 * the Listener.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Fetches one trade's detail and receipt.
 */
class GetCryptoTransactionCommand(
    context: Context,
    private val listener: Listener, private val transactionId: String
) : NydigAPICommand<CryptoTransactionDetailModel?>(listener, context) {

    interface Listener : CommandListener {
        fun onGetCryptoTransactionSuccess(response: CryptoTransactionDetailModel?)
        fun onGetCryptoTransactionFailure(errorResponse: ErrorResponse)
    }

    override fun onExecute() {
        // A null call from the api leaves nothing enqueued.
        api.getCryptoTransactionDetail(transactionId)?.enqueue(this)
    }

    override fun onSuccess(responseData: CryptoTransactionDetailModel?) {
        // Passes the detail through unchanged, null included.
        listener.onGetCryptoTransactionSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetCryptoTransactionFailure(errorResponse)
    }
}
