package app.aspects

import app.home.AspectsCallback
import com.banking.core.models.response.AspectsResponseModel

/**
 * Handler class that passes the aspects response on to its controller.
 */
class AspectsResponseHandler : AspectsResponseListener {
    /**
     * Must be assigned before the first response arrives; reading an unset lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var controller: AspectsCallback

    /**
     * Forwards the received aspects model to the controller.
     * @param aspectsModel received aspects model
     */
    override fun onAspectsResponse(aspectsModel: AspectsResponseModel) {
        controller.onAspectsLoaded(aspectsModel)
    }
}
