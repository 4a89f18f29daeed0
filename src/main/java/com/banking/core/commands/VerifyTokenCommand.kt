/*
 * Checks the current access token with a parameterless API call and forwards the result to its
 * listener, without logging.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.VerifyTokenResponseModel

class VerifyTokenCommand(var context: Context, var accessTokenCommandListener: VerifyTokenCommandListener): ApiCommand<VerifyTokenResponseModel>(accessTokenCommandListener, context) {

    override fun onFailure(errorResponse: ErrorResponse) {
        accessTokenCommandListener.onVerifyTokenError(errorResponse)
    }

    override fun onSuccess(responseData: VerifyTokenResponseModel?) {
        // A null response body produces no callback.
        responseData?.let { accessTokenCommandListener.onVerifyTokenResponse(it) }
    }

    override fun onExecute() {
        // Runs asynchronously, with this command as the callback.
        api.verifyToken().enqueue(this)
    }

    interface VerifyTokenCommandListener: CommandListener {
        fun onVerifyTokenResponse(response: VerifyTokenResponseModel)
        fun onVerifyTokenError(response: ErrorResponse)
    }
}
