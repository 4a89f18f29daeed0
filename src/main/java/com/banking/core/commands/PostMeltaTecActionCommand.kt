/*
 * Sends requestBody to api.requestTransferFee with the fixed first argument "meltatec" and the
 * action the caller chose, then passes the result or the error to a PostMeltaTecActionListener.
 * The action string changes only the request and the log text; the same two listener methods
 * receive the outcome for every action.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.request.MeltaTecRequestBody
import com.banking.core.models.response.MeltaTecResponseModel
import com.banking.core.models.response.ErrorResponse
import logging.Logger

class PostMeltaTecActionCommand(
    val context: Context,
    val action: String,
    val requestBody: MeltaTecRequestBody,
    val listener: PostMeltaTecActionListener
) : ApiCommand<MeltaTecResponseModel>(listener, context) {

    /**
     * No log line is written before the request, unlike the callbacks below.
     */
    override fun onExecute() {
        api.requestTransferFee("meltatec", action, requestBody).enqueue(this)
    }

    override fun onSuccess(responseData: MeltaTecResponseModel?) {
        // The body may be null and reaches the listener without a check.
        Logger.info("Post MeltaTec " + action + " Action Response data received!")
        listener.onPostMeltaTecReceived(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.info("Post MeltaTec " + action + " Action Error response received! : ${errorResponse.message}")
        listener.onPostMeltaTecError(errorResponse)
    }

    interface PostMeltaTecActionListener : CommandListener {
        fun onPostMeltaTecReceived(responseData: MeltaTecResponseModel?)
        fun onPostMeltaTecError(errorResponse: ErrorResponse)
    }
}
