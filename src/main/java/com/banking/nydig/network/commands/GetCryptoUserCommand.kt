/*
 * Takes no arguments beyond the listener. onExecute calls getCryptoCurrencyUser, and the result or
 * error flows back to the listener via onSuccess and onFailure.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.CryptoUserResponseModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Fetches the signed-in user's crypto user, with its crypto accounts.
 */
class GetCryptoUserCommand(
    context: Context,
    private val listener: GetCryptoUserCommandListener
) : NydigAPICommand<CryptoUserResponseModel?>(listener, context) {

    interface GetCryptoUserCommandListener : CommandListener {
        fun onGetCryptoUserSuccess(response: CryptoUserResponseModel?)
        fun onGetCryptoUserFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // Nothing is enqueued when getCryptoCurrencyUser returns null.
        api.getCryptoCurrencyUser()?.enqueue(this)
    }

    override fun onSuccess(responseData: CryptoUserResponseModel?) {
        // The model, possibly null, goes to the listener unchanged.
        listener.onGetCryptoUserSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetCryptoUserFailure(errorResponse)
    }
}
