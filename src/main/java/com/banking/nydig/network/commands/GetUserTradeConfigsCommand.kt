/*
 * Requests the userTradeConfigs section for one accountId. It unwraps the response so the listener
 * gets only the UserTradeConfigsModel on success, or the ErrorResponse on failure.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.NydigResponseModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Fetches what the user may trade from this crypto account, with the checking accounts to trade with.
 */
class GetUserTradeConfigsCommand(
    context: Context,
    private val listener: GetUserTradeConfigsCommandListener, private val accountId: String
) : NydigAPICommand<NydigResponseModel?>(listener, context) {

    interface GetUserTradeConfigsCommandListener : CommandListener {
        /**
         * Null when the response or its userTradeConfigs section is null.
         */
        fun onGetUserTradeConfigsCommandSuccess(response: UserTradeConfigsModel?)
        fun onGetUserTradeConfigsCommandFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // Of the configuration commands in this document, this is the only one that also sends an
        // id, passed after the key. A null call enqueues nothing.
        api.getCryptoCurrencyConfiguration("userTradeConfigs", accountId)?.enqueue(this)
    }

    override fun onSuccess(responseData: NydigResponseModel?) {
        // ?. keeps a null response from throwing.
        listener.onGetUserTradeConfigsCommandSuccess(responseData?.userTradeConfigs)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetUserTradeConfigsCommandFailure(errorResponse)
    }
}
