/*
 * Posts a CreateCryptoUserRequestBody through postCreateCryptoUser. The CryptoUserResponseModel
 * that comes back, or the ErrorResponse, goes to the listener through onSuccess and onFailure.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.request.CreateCryptoUserRequestBody
import com.banking.nydig.network.models.response.CryptoUserResponseModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Registers the signed-in user for crypto trading.
 */
class PostCreateCryptoUserCommand(
    context: Context,
    private val listener: PostCreateCryptoUserCommandListener, private val requestBody: CreateCryptoUserRequestBody
) : NydigAPICommand<CryptoUserResponseModel?>(listener, context) {

    interface PostCreateCryptoUserCommandListener : CommandListener {
        /**
         * Gets the nullable CryptoUserResponseModel, not CreateCryptoUserResponseModel, whose
         * fields are all required.
         */
        fun onPostCreateCryptoUserSuccess(response: CryptoUserResponseModel?)
        fun onPostCreateCryptoUserFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // The body carries only isRegistrationEligible; a null call enqueues nothing.
        api.postCreateCryptoUser(requestBody)?.enqueue(this)
    }

    override fun onSuccess(responseData: CryptoUserResponseModel?) {
        // Passed on unchanged, null included.
        listener.onPostCreateCryptoUserSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onPostCreateCryptoUserFailure(errorResponse)
    }
}
