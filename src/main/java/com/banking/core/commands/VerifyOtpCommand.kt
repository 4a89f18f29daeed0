package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.Command.CommandListener
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.VerifyOTPResponseModel
import timber.log.Timber

/**
 * Sends authorizationHeader and fiId through requestClientCredentials and reports the result as an
 * OTP verification.
 */
class VerifyOtpCommand(
    var context: Context,
    var postVerifyOTPCommandListener: VerifyOtpCommandListener,
    val authorizationHeader: String,
    val fiId: String
) : ApiCommand<VerifyOTPResponseModel>(postVerifyOTPCommandListener, context) {
    override fun onFailure(errorResponse: ErrorResponse) {
        Timber.d("VerifyOTP Error response received! : ${errorResponse.message}")
        postVerifyOTPCommandListener.onVerifyOtpError(errorResponse)
    }

    override fun onSuccess(responseData: VerifyOTPResponseModel) {
        Timber.d("VerifyOTP Response!")
        postVerifyOTPCommandListener.onVerifyOtpResponse(responseData)
    }

    override fun onExecute() {
        Timber.d("Executing the initiateOTP api")
        // Both values are passed unchanged and in this order.
        api.requestClientCredentials(authorizationHeader, fiId).W(this)
    }

    interface VerifyOtpCommandListener: CommandListener {
        fun onVerifyOtpError(response: ErrorResponse)
        fun onVerifyOtpResponse(response: VerifyOTPResponseModel)
    }
}
