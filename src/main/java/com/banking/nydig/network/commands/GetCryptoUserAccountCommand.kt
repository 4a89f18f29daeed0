/*
 * Reads a single crypto account by accountId through getCryptoUserAccounts. The parsed account or
 * the error goes to the listener via onSuccess and onFailure.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Fetches one crypto account: its coin balance and value.
 */
class GetCryptoUserAccountCommand(
    context: Context,
    private val listener: GetCryptoUserAccountCommandListener, private val accountId: String
) : NydigAPICommand<CryptoUserAccountResponseModel?>(listener, context) {

    /**
     * The success callback may receive null.
     */
    interface GetCryptoUserAccountCommandListener : CommandListener {
        fun onGetCryptoUserAccountCommandSuccess(response: CryptoUserAccountResponseModel?)
        fun onGetCryptoUserAccountCommandFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // Sends only accountId; when the api yields no call, nothing is enqueued.
        api.getCryptoUserAccounts(accountId)?.enqueue(this)
    }

    override fun onSuccess(responseData: CryptoUserAccountResponseModel?) {
        // Forwards the model unchanged.
        listener.onGetCryptoUserAccountCommandSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetCryptoUserAccountCommandFailure(errorResponse)
    }
}
