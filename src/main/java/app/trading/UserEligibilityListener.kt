package app.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.UserRegConfigsModel

/**
 * Eligibility result: the registration configs model on success, the error otherwise.
 */
interface UserEligibilityListener {
    fun onUserEligibilitySuccess(userRegistrationConfig: UserRegConfigsModel)
    fun onGetUserEligibilityFailure(error: ErrorResponse)
}
