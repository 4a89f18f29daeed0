/*
 * Requests the userRegConfigs section via getCryptoCurrencyConfiguration. The listener gets the
 * whole NydigResponseModel on success or the ErrorResponse on failure.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.NydigResponseModel
import com.banking.nydig.network.net.NydigAPICommand

/**
 * Asks whether the signed-in user may register for crypto (its userRegConfigs section).
 */
class GetUserEligibilityCommand(
    context: Context,
    private val listener: GetUserEligibilityCommandListener
) : NydigAPICommand<NydigResponseModel?>(listener, context) {

    interface GetUserEligibilityCommandListener : CommandListener {
        fun onGetUserEligibilitySuccess(response: NydigResponseModel?)
        fun onGetUserEligibilityFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // No account or user id is sent, only the section key; a null call enqueues nothing.
        api.getCryptoCurrencyConfiguration("userRegConfigs")?.enqueue(this)
    }

    override fun onSuccess(responseData: NydigResponseModel?) {
        // Passed through unchanged, null included.
        listener.onGetUserEligibilitySuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetUserEligibilityFailure(errorResponse)
    }
}
