package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.Command.CommandListener
import com.banking.core.models.response.AspectsResponseModel
import com.banking.core.models.response.ErrorResponse
import sx.a_2

/**
 * Fetches aspects with no request parameters.
 */
class GetAspectsCommand(var context: Context, var getAspectsCommandListener: GetAspectsCommandListener): ApiCommand<AspectsResponseModel>(getAspectsCommandListener, context) {

    /**
     * Communicate failures here.
     * @param errorResponse The [ErrorResponse] returned
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        a_2.a.a("Aspects Error response received! : ${errorResponse.message}")
        getAspectsCommandListener.onGetAspectsError(errorResponse)
    }

    /**
     * Communicate responses here.
     * @param responseData The expected response object.
     */
    override fun onSuccess(responseData: AspectsResponseModel) {
        a_2.a.a("Aspects Accounts Response!")
        getAspectsCommandListener.onGetAspectsResponse(responseData)
    }

    override fun onExecute() {
        a_2.a.a("Executing the get Aspects execute method!")
        api.getAspects().W(this)
    }

    interface GetAspectsCommandListener: CommandListener {
        fun onGetAspectsError(response: ErrorResponse)
        fun onGetAspectsResponse(response: AspectsResponseModel)

    }

}
