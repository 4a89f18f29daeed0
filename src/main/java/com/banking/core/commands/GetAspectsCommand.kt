package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.Command.CommandListener
import com.banking.core.models.response.AspectsResponseModel
import com.banking.core.models.response.ErrorResponse
import timber.log.Timber

/**
 * Fetches aspects with no request parameters.
 */
class GetAspectsCommand(var context: Context, var getAspectsCommandListener: GetAspectsCommandListener): ApiCommand<AspectsResponseModel>(getAspectsCommandListener, context) {

    /**
     * Communicate failures here.
     * @param errorResponse The [ErrorResponse] returned
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Timber.d("Aspects Error response received! : ${errorResponse.message}")
        getAspectsCommandListener.onGetAspectsError(errorResponse)
    }

    /**
     * Communicate responses here.
     * @param responseData The expected response object.
     */
    override fun onSuccess(responseData: AspectsResponseModel) {
        Timber.d("Aspects Accounts Response!")
        getAspectsCommandListener.onGetAspectsResponse(responseData)
    }

    override fun onExecute() {
        Timber.d("Executing the get Aspects execute method!")
        api.getAspects().W(this)
    }

    interface GetAspectsCommandListener: CommandListener {
        fun onGetAspectsError(response: ErrorResponse)
        fun onGetAspectsResponse(response: AspectsResponseModel)

    }

}
