/*
 * Declares the callbacks a registration flow receives: eligibility and created-user responses,
 * forward and back navigation, and a widget model to show.
 */
package app.registration

import com.banking.nydig.flow.registration.models.CreateCryptoUserResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.registration.models.UserEligibilityResponse

interface RegistrationCallback {
    fun onEligibilityReceived(eligibilityResponse: UserEligibilityResponse)
    fun onContinue()
    fun onBack()
    fun onCryptoUserCreated(cuaResponse: CreateCryptoUserResponse)
    fun showWidget(viewModel: RegistrationWidgetModel)
}
