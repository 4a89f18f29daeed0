/*
 * Holds MFA screen state as three LiveData streams (loading flag, initiate OTP view model, error)
 * that presenter callbacks update through MFAOtpView. The screen observes the streams; clearError
 * resets the error stream.
 */
package com.banking.bankinglibrary.mfa

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.core.models.response.ErrorResponse

class MFAViewModel : ViewModel(), MFAOtpView {
    var presenter: InitiateOtpRequester? = null
    private var loading: Boolean? = null
    private var initiateOTPViewModel: InitiateOTPViewModel? = null
    private var error: ErrorResponse? = null

    /**
     * Each stream is created lazily on first access and starts out holding null.
     */
    val loadingLiveData: MutableLiveData<Boolean?> by lazy { MutableLiveData(loading) }
    val initiateOTPLiveData: MutableLiveData<InitiateOTPViewModel?> by lazy { MutableLiveData(initiateOTPViewModel) }
    val errorLiveData: MutableLiveData<ErrorResponse?> by lazy { MutableLiveData(error) }

    /**
     * Returns false while the flag is null or false.
     */
    fun isLoading(): Boolean = loadingLiveData.value == true

    override fun showProgress() {
        // postValue can be called from any thread but applies the value on the main thread later,
        // so isLoading may not show it at once.
        loadingLiveData.postValue(true)
    }

    override fun hideProgress() {
        loadingLiveData.postValue(false)
    }

    override fun showError(errorResponse: ErrorResponse) {
        errorLiveData.postValue(errorResponse)
    }

    override fun onOtpViewModelReady(initiateOTPViewModel: InitiateOTPViewModel) {
        initiateOTPLiveData.postValue(initiateOTPViewModel)
    }
    /**
     * Posting null lets error observers tell that the error was cleared.
     */
    fun clearError() {
        errorLiveData.postValue(null)
    }

}
