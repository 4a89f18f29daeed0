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
    private val commandListener: GetCryptoUserCommandListener
) : NydigAPICommand<CryptoUserResponseModel?>(commandListener, context) {

    interface GetCryptoUserCommandListener : CommandListener {
        fun onGetCryptoUserSuccess(response: CryptoUserResponseModel?)
        fun onGetCryptoUserFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        api.getCryptoCurrencyUser()?.enqueue(this)
    }

    override fun onSuccess(responseData: CryptoUserResponseModel?) {
        commandListener.onGetCryptoUserSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        commandListener.onGetCryptoUserFailure(errorResponse)
    }
}
