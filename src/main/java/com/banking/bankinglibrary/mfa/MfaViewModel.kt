package com.banking.bankinglibrary.mfa

import android.os.Message
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.core.models.response.ErrorResponse
import logging.Logger

/**
 * Turns each VerifyOTPView callback into a LiveData update for the UI to observe.
 */
class MfaViewModel : ViewModel(), VerifyOTPView {
    /**
     * lastError, initialLoading and verifyOtpState only seed the matching LiveData, and they are
     * copied once when it is first read. Set them before that, because later changes are not
     * picked up.
     */
    var lastError: ErrorResponse? = null
    var initialLoading: Boolean? = null
    var verifyOtpState: VerifyOtpViewModel? = null
    var callback: AccessTokenRequester? = null

    val loadingLiveData: MutableLiveData<Boolean?> by lazy { createLoadingLiveData() }
    val verifyOtpLiveData: MutableLiveData<VerifyOtpViewModel?> by lazy { createVerifyOtpLiveData() }
    val errorLiveData: MutableLiveData<ErrorResponse?> by lazy { createErrorLiveData() }
    val messageLiveData: MutableLiveData<Message> by lazy { createMessageLiveData() }
    /**
     * All navigation outcomes share this LiveData, and when several values are posted before the
     * main thread runs, observers see only the last.
     */
    val navigationLiveData: MutableLiveData<ProfileLinkingState> by lazy { createNavigationLiveData() }
    val profileCheckLiveData: MutableLiveData<Boolean> by lazy { createProfileCheckLiveData() }

    private fun createProfileCheckLiveData(): MutableLiveData<Boolean> {
        return MutableLiveData<Boolean>()
    }

    private fun createNavigationLiveData(): MutableLiveData<ProfileLinkingState> {
        return MutableLiveData<ProfileLinkingState>()
    }

    private fun createMessageLiveData(): MutableLiveData<Message> {
        return MutableLiveData<Message>()
    }

    private fun createErrorLiveData(): MutableLiveData<ErrorResponse?> {
        return MutableLiveData<ErrorResponse?>(lastError)
    }

    private fun createLoadingLiveData(): MutableLiveData<Boolean?> {
        return MutableLiveData<Boolean?> (initialLoading)
    }

    private fun createVerifyOtpLiveData(): MutableLiveData<VerifyOtpViewModel?> {
        return MutableLiveData<VerifyOtpViewModel?>(verifyOtpState)
    }

    /**
     * Get current loading state
     * @return Boolean loading flag
     */
    fun isLoading() = loadingLiveData.value == true


    /**
     * Post value to loading data
     */
    override fun showLoading() {
        // postValue delivers later on the main thread, so isLoading() can still return the old
        // state right after this call.
        loadingLiveData.postValue(true)
    }

    /**
     * Post value to loading data
     */
    override fun hideLoading() {
        loadingLiveData.postValue(false)
    }

    /**
     * Post value to verifyOtpLiveData
     */
    override fun onVerifyOtpViewModelReady(verifyOTPViewModel: VerifyOtpViewModel) {
        verifyOtpLiveData.postValue(verifyOTPViewModel)
    }

    /**
     * Post value to errorLiveData
     * @param errorResponse Server error response
     */
    override fun showError(errorResponse: ErrorResponse) {
        errorLiveData.postValue(errorResponse)
    }

    /**
     * Post value to profileCheckLiveData
     */
    override fun showMultipleAttemptsError() {
        // Repeated failed attempts are reported as true here, not through errorLiveData.
        profileCheckLiveData.postValue(true)
    }

    /**
     * Post the profile linking with disclosures state
     * @param linkedProfileConsumerKey Consumer key of the linked profile
     * @param linkedProfileConsumerSecret Consumer secret of the linked profile
     */
    override fun launchLinkingDisclosures(linkedProfileConsumerKey: String, linkedProfileConsumerSecret: String) {
        Logger.log("handleProfileLinkingWithDisclosures is called!")
        navigationLiveData.postValue(
            ProfileLinkingState.ProfileLinkingWithDisclosure(
                linkedProfileConsumerKey,
                linkedProfileConsumerSecret
            )
        )
    }

    /**
     * Post the profile authenticated successfully state
     */
    override fun onCredentialsSaved() {
        Logger.log("handleProfileAuthenticatedSuccessfully is called!")
        navigationLiveData.postValue(ProfileLinkingState.ProfileAuthenticatedSuccessfully)
    }

    /**
     * Post the profile linked state
     */
    override fun onProfileLinked() {
        Logger.log("handleSuccessfullyLinkedProfile is called!")
        navigationLiveData.postValue(ProfileLinkingState.ProfileLinked)
    }

    /**
     * Post the profile linking failure state
     * @param errorResponse Server error response
     */
    override fun showProfileLinkingError(errorResponse: ErrorResponse) {
        Logger.log("handleFailedProfileLinking is called!")
        navigationLiveData.postValue(ProfileLinkingState.ProfileLinkingFailed(errorResponse))
    }

    /**
     * Set the message of a failed access token response
     * @param msg Message to be set
     */
    override fun handleNotification(msg: Message) {
        Logger.log("handleFailedAccessTokenResponse is called! msg: $msg")
        // Uses value rather than postValue, which is synchronous and throws unless called on the
        // main thread.
        messageLiveData.value = msg
    }

    /**
     * Back to the idle state: not loading and no error shown.
     */
    fun resetState() {
        loadingLiveData.postValue(false)
        errorLiveData.postValue(null)
    }

    /**
     * Clear last error
     */
    fun clearError() {
        // Posting null clears the error, so observers must accept null.
        errorLiveData.postValue(null)
    }

    /**
     * Handle no profiles linked scenario
     */
    override fun showCredentialsSaveError() {
        Logger.log("handleNoLinkedProfiles is called!")
        navigationLiveData.postValue(ProfileLinkingState.NoProfilesLinked)
    }
}
