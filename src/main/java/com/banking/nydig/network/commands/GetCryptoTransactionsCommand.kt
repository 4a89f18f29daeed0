/*
 * Loads an account's trade history by sending accountId and userId to getSelbeTor. The response or
 * the error goes to the Listener through onSuccess and onFailure.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.SelbeTorResponseModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Fetches the trade history of a crypto account.
 */
class GetCryptoTransactionsCommand(
    context: Context,
    private val listener: Listener, private val accountId: String, private val userId: String
) : NydigAPICommand<SelbeTorResponseModel?>(listener, context) {

    interface Listener : CommandListener {
        fun onGetSelbeTorSuccess(response: SelbeTorResponseModel?)
        fun onGetSelbeTorFailure(errorResponse: ErrorResponse)
    }

    override fun onExecute() {
        // Both ids go to getSelbeTor in this order; a null call leaves nothing enqueued.
        api.getSelbeTor(accountId, userId)?.enqueue(this)
    }

    override fun onSuccess(responseData: SelbeTorResponseModel?) {
        // The model may be null.
        listener.onGetSelbeTorSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetSelbeTorFailure(errorResponse)
    }
}
