/*
 * Holds the registration screen's state as LiveData, which the registration flow updates through
 * RegistrationStateCallbacks. Each callback posts its value, so it may be called off the main
 * thread and observers still receive the value on the main thread. Every LiveData is created
 * lazily on first access and takes its starting value from a backing field at that moment.
 */
package com.banking.nydig.flow.registration.statemanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.banking.nydig.flow.registration.models.CreateCryptoUserResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.registration.models.UserEligibilityResponse

import registrationstate.RegistrationStateCallbacks
import registrationrepository.RegistrationRepository

class CryptoRegistrationStateManager : ViewModel(), RegistrationStateCallbacks {
    /**
     * The owner must assign this before use, because reading a lateinit property before it is set
     * throws.
     */
    lateinit var registrationRepository: RegistrationRepository
    private var registrationWidgetModel: RegistrationWidgetModel? = null
    /**
     * Lazy creation lets these initializers read fields declared further down. An eager read would
     * run before those fields' initializers and see null.
     */
    val currentRegistrationWidgetViewModel by lazy { MutableLiveData(registrationWidgetModel) }
    val currentLoadingState by lazy { MutableLiveData(false) }
    val currentGenericErrorCode by lazy { MutableLiveData(0) }
    val currentUserEligibilityResponse by lazy { MutableLiveData(userEligibilityResponse) }
    val currentCreateCryptoUserResponse by lazy { MutableLiveData(createCryptoUserResponse) }

    private var userEligibilityResponse: UserEligibilityResponse = UserEligibilityResponse.NotInitialized
    private var createCryptoUserResponse: CreateCryptoUserResponse = CreateCryptoUserResponse.NotInitialized

    override fun setRegistrationWidgetModel(registrationWidgetModel: RegistrationWidgetModel?) {
        this.registrationWidgetModel = registrationWidgetModel
        currentRegistrationWidgetViewModel.postValue(this.registrationWidgetModel)
    }

    override fun showLoading() {
        currentLoadingState.postValue(true)
    }

    override fun hideLoading() {
        currentLoadingState.postValue(false)
    }

    override fun setUserEligibilityResponse(userEligibilityResponse: UserEligibilityResponse) {
        // Only the LiveData receives the new response. The private field above stays
        // NotInitialized and serves only as the starting value.
        currentUserEligibilityResponse.postValue(userEligibilityResponse)
    }

    override fun setCreateCryptoUserResponse(createCryptoUserResponse: CreateCryptoUserResponse) {
        currentCreateCryptoUserResponse.postValue(createCryptoUserResponse)
    }
}
