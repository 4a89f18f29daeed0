package com.banking.bankinglibrary.model.datacontainer

import android.content.Context
import app.commands.ServiceApiCommand
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.SessionTokenModel
import logging.Logger

/**
 * Command for getting Session Token.
 *
 * @property context
 * Context needed for command, which is instance of [Context].
 *
 * @param sessionTokenCommandListener
 * Listener used for error and success callbacks.
 *
 * @constructor
 * Creates new instance of [GetSessionTokenCommand] using [ServiceApiCommand].
 */
class GetSessionTokenCommand(
    var context: Context,
    var sessionTokenCommandListener: SessionTokenCommandListener
) : ServiceApiCommand<SessionTokenModel>(sessionTokenCommandListener, context) {

    interface SessionTokenCommandListener : BaseCommand.CommandListener {
        fun onGetSessionTokenFailure(response: ErrorResponse)
        fun onGetSessionTokenSuccess(response: SessionTokenModel?)
    }

    override fun onExecute() {
        // The request takes no arguments; this command receives the call's result.
        api.getSessionToken().enqueue(this)
    }

    override fun onSuccess(responseData: SessionTokenModel?) {
        // The log line is written before the listener runs, so it appears even if the listener
        // throws. Only a fixed text is logged, never the token.
        Logger.instance.log("Get session token response!")
        sessionTokenCommandListener.onGetSessionTokenSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        // On failure, only the error message is logged before the listener is notified.
        Logger.instance.log("Get session token error received! : ${errorResponse.message}")
        sessionTokenCommandListener.onGetSessionTokenFailure(errorResponse)
    }
}
