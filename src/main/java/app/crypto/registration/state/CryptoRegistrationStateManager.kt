/*
 * Implements the registration callbacks by posting each result to a LiveData field that the screen
 * observes. postValue hands the value to the main thread, so callbacks may arrive on background
 * threads. Several posts before delivery leave only the last one visible.
 */
package app.crypto.registration.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.registration.RegistrationCallback
import app.registration.crypto.RegistrationActions
import com.banking.nydig.flow.registration.models.CreateCryptoUserResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.registration.models.UserEligibilityResponse

/**
 * The registration screen's state: loading, the widget texts and the answers to the eligibility
 * check and to the sign-up, posted from any thread.
 */
class CryptoRegistrationStateManager : ViewModel(), RegistrationCallback {
    var interactor: RegistrationActions? = null
    val loadingState = MutableLiveData(false)
    val widgetModel = MutableLiveData<RegistrationWidgetModel?>(null)
    /**
     * Starts at NotInitialized so observers can tell that no eligibility answer has arrived yet;
     * createUserResponse below starts the same way.
     */
    val eligibilityResponse = MutableLiveData<UserEligibilityResponse>(UserEligibilityResponse.NotInitialized)
    val createUserResponse = MutableLiveData<CreateCryptoUserResponse>(CreateCryptoUserResponse.NotInitialized)

    override fun onEligibilityReceived(eligibilityResponse: UserEligibilityResponse) {
        this.eligibilityResponse.postValue(eligibilityResponse)
    }

    /**
     * Continue turns loading on, and back turns it off.
     */
    override fun onContinue() {
        loadingState.postValue(true)
    }

    override fun onBack() {
        loadingState.postValue(false)
    }

    override fun onCryptoUserCreated(cuaResponse: CreateCryptoUserResponse) {
        createUserResponse.postValue(cuaResponse)
    }

    override fun showWidget(viewModel: RegistrationWidgetModel) {
        widgetModel.postValue(viewModel)
    }
}
