/*
 * Fetches sessions through api.getOndotSessions and reports them to an OnDotSessionsListener.
 * Unlike a plain pass-through, it turns a null success body into an error, so
 * onOnDotSessionsReceived only ever gets a non-null OndotSessionsResponse.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.OndotSessionsResponse
import logging.Logger

class OnDotSessionsCommand(
    val context: Context,
    val listener: OnDotSessionsListener
) : ApiCommand<OndotSessionsResponse>(listener, context) {

    override fun onExecute() {
        Logger.info("Executing getOnDotInfo request! ")
        api.getOndotSessions().enqueue(this)
    }

    override fun onSuccess(responseData: OndotSessionsResponse?) {
        // A successful call with no body is reported as a failure. The ErrorResponse passed on is
        // built with no arguments, not taken from the server, so the listener cannot tell this
        // case apart by a server message.
        if (responseData != null) {
            Logger.info("Response data OnDot received!")
            listener.onOnDotSessionsReceived(responseData)
        } else {
            Logger.info("Response data OnDot empty!")
            listener.onOnDotSessionsError(ErrorResponse())
        }
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.info("Error response received! : ${errorResponse.message}")
        listener.onOnDotSessionsError(errorResponse)
    }

    interface OnDotSessionsListener : CommandListener {
        fun onOnDotSessionsReceived(response: OndotSessionsResponse)
        fun onOnDotSessionsError(response: ErrorResponse)
    }
}
