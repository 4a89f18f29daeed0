/*
 * Drives crypto registration between a RegistrationPresenter view and two data sources. Each
 * action first calls onDismissed on the view, then starts one request with this object as the
 * listener. startRegistration fetches user eligibility, checkUserEligibility fetches the
 * registration widget and submitCryptoUser creates the user. The callbacks turn the results into
 * UserEligibilityResponse or CreateCryptoUserResponse values for the view, taking texts from the
 * shared CryptoState.regWidgetConfigs, so what is shown depends on that state when a callback
 * runs. All three lateinit properties must be set before any action runs.
 */
package app.registration.crypto

import app.crypto.CryptoState
import app.trading.ConfigRepository
import app.trading.CreateCryptoUserListener
import app.trading.CryptoUserManager
import app.trading.RegistrationWidgetListener
import app.trading.UserEligibilityListener
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.registration.models.CreateCryptoUserResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.registration.models.UserEligibilityResponse
import com.banking.nydig.network.models.request.CreateCryptoUserRequestBody
import com.banking.nydig.network.models.response.UserRegConfigsModel
import registration.RegistrationPresenter

class CryptoRegistrationPresenter : RegistrationActions, UserEligibilityListener, CreateCryptoUserListener, RegistrationWidgetListener {
    lateinit var presenter: RegistrationPresenter
    lateinit var repository: CryptoUserManager
    lateinit var configsRepository: ConfigRepository

    override fun startRegistration() {
        presenter.onDismissed()
        configsRepository.fetchUserEligibility(listener = this)
    }

    override fun checkUserEligibility() {
        presenter.onDismissed()
        configsRepository.fetchRegistrationWidget(listener = this)
    }

    override fun submitCryptoUser() {
        presenter.onDismissed()
        repository.createCryptoUser(this, CreateCryptoUserRequestBody(isRegistrationEligible = true))
    }

    override fun onCreateCryptoUserSuccess() {
        presenter.notifyFailure()
        // Creation counts as done only when CryptoState.cryptoUser.id is set. Otherwise the
        // signup-failed texts are used, and any missing text becomes an empty string.
        val response = if (CryptoState.cryptoUser.id == null) {
            CreateCryptoUserResponse.CryptoUserNotCreated(
                title = CryptoState.regWidgetConfigs.signupFailedHeader ?: "",
                subtext = CryptoState.regWidgetConfigs.signupFailedText ?: "",
                buttonText = CryptoState.regWidgetConfigs.successPromptButton ?: ""
            )
        } else {
            CreateCryptoUserResponse.CryptoUserCreated(
                title = CryptoState.regWidgetConfigs.successPromptHeader ?: "",
                subtext = CryptoState.regWidgetConfigs.successPromptText ?: "",
                buttonText = CryptoState.regWidgetConfigs.successPromptButton ?: ""
            )
        }

        presenter.onCryptoUserCreated(response)
    }

    override fun onPostCreateCryptoUserFailure(error: ErrorResponse) {
        presenter.notifyFailure()
        // Code 1001 is shown as a user that was not created, with the signup-failed texts. Every
        // other code becomes ServerError.
        val response = when (error.code) {
            1001 -> {
                CreateCryptoUserResponse.CryptoUserNotCreated(
                    title = CryptoState.regWidgetConfigs.signupFailedHeader ?: "",
                    subtext = CryptoState.regWidgetConfigs.signupFailedText ?: "",
                    buttonText = CryptoState.regWidgetConfigs.successPromptButton ?: ""
                )
            }
            else -> {
                CreateCryptoUserResponse.ServerError
            }
        }

        presenter.onCryptoUserCreated(response)
    }

    override fun onUserEligibilitySuccess(userRegistrationConfig: UserRegConfigsModel) {
        presenter.notifyFailure()
        // isRegistrationEligible is nullable here, and a null value is reported as ServerError.
        when (userRegistrationConfig.isRegistrationEligible) {
            true -> presenter.onEligibilityChecked(UserEligibilityResponse.UserIsEligible)
            false -> presenter.onEligibilityChecked(UserEligibilityResponse.UserIsNotEligible)
            else -> presenter.onEligibilityChecked(UserEligibilityResponse.ServerError)
        }
    }

    override fun onGetUserEligibilityFailure(error: ErrorResponse) {
        // An eligibility fetch failure goes straight to ServerError without the notifyFailure call
        // that the other callbacks make.
        presenter.onEligibilityChecked(UserEligibilityResponse.ServerError)
    }

    override fun onRegistrationWidgetConfigurationSuccess() {
        // The callback carries no payload, so the widget model is read from CryptoState instead.
        val model: RegistrationWidgetModel = CryptoState.regWidgetConfigs
        presenter.setRegistrationWidget(model)
    }

    override fun onGetRegistrationWidgetConfigurationFailure(error: ErrorResponse) {
        presenter.notifyFailure()
        presenter.onEligibilityChecked(UserEligibilityResponse.ServerError)
    }
}
