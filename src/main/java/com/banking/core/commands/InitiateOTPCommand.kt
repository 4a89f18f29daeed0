package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.InitiateOTPRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.InitiateOTPResponseModel
import timber.log.Timber

class InitiateOTPCommand(
    var context: Context,
    var initiateOTPRequestBody: InitiateOTPRequestBody,
    var postInitiateOTPCommandListener: InitiateOTPCommandListener
) :
    ApiCommand<InitiateOTPResponseModel>(postInitiateOTPCommandListener, context) {

    /**
     * responseData may be null and is forwarded unchanged, so listeners must handle a null body.
     */
    override fun onSuccess(responseData: InitiateOTPResponseModel?) {
        Timber.d("InitiateOTP Response!")
        postInitiateOTPCommandListener.onInitiateOTPSuccess(responseData)
    }

    /**
     * Nothing is sent until this runs; the command itself is passed to enqueue as the callback.
     */
    override fun onExecute() {
        Timber.d("Executing the initiateOTP api")
        api.initiateOTP(initiateOTPRequestBody).enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Timber.d("InitiateOTP Error response received! : " + errorResponse.message)
        postInitiateOTPCommandListener.onInitiateOTPFailure(errorResponse)
    }


    /**
     * The same listener is also handed to ApiCommand as its base CommandListener.
     */
    interface InitiateOTPCommandListener : BaseCommand.CommandListener {
        fun onInitiateOTPSuccess(response: InitiateOTPResponseModel?)
        fun onInitiateOTPFailure(response: ErrorResponse)
    }
}
