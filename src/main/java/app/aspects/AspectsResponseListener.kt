package app.aspects

import com.banking.core.models.response.AspectsResponseModel

/**
 * Implemented by AspectsResponseHandler, which passes the model on to its controller.
 */
interface AspectsResponseListener {
    /**
     * Raise callback when the response is received
     * @param aspectsModel received aspects model
     */
    fun onAspectsResponse(aspectsModel: AspectsResponseModel)
}
