/*
 * Implements AccountPreferencesListener by turning each callback into a postValue on a matching
 * LiveData, so callers may run on any thread while observers receive values on the main thread.
 * Each LiveData is created lazily and starts from its paired field's value at the moment of first
 * access. The setters post to the LiveData only and never write those fields. The view model also
 * holds the preference logic that the binder attaches, so that logic lives as long as the view
 * model.
 */
package app.preferences

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import banking.preferences.AccountPreferencesActions
import app.accountpreferences2.AccessibilityStrings
import app.accountpreferences2.AccountPreferenceList
import app.accountpreferences2.ErrorDetails

class AccountPreferencesViewModel : ViewModel(), AccountPreferencesListener {

    /**
     * Built on first read from processing's value at that moment; later posts never write back to
     * processing.
     */
    val processingLive: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(processing)
    }
    var processing = false

    val stateLive: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>(currentState)
    }
    var currentState: Int = 0

    val enabledLive: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(savedFlag)
    }
    /**
     * Nullable, so enabledLive starts out holding null, and observers see that null until enable
     * or disable posts.
     */
    var savedFlag: Boolean? = null

    val selectedPreferenceLive: MutableLiveData<AccountPreferenceList> by lazy {
        MutableLiveData<AccountPreferenceList>(currentPreference)
    }
    var currentPreference: AccountPreferenceList? = null

    val localizationLive: MutableLiveData<AccessibilityStrings> by lazy {
        MutableLiveData<AccessibilityStrings>(localization)
    }
    @JvmField
    var localization: AccessibilityStrings? = null

    val modelIdLive: MutableLiveData<String> by lazy {
        MutableLiveData<String>(selectedModelId)
    }
    var selectedModelId: String? = null

    val pendingPreferenceLive: MutableLiveData<AccountPreferenceList> by lazy {
        MutableLiveData<AccountPreferenceList>(pendingPreference)
    }
    @JvmField
    var pendingPreference: AccountPreferenceList? = null

    val blockedLive: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(isBlocked)
    }
    var isBlocked = false

    val visibilityLive: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(isVisible)
    }
    var isVisible = false

    val selectedViewModelLive: MutableLiveData<ErrorDetails> by lazy {
        MutableLiveData<ErrorDetails>(selectedViewModel)
    }
    @JvmField
    var selectedViewModel: ErrorDetails? = null

    val externalAccountLive: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(externalAccountFlag)
    }
    var externalAccountFlag: Boolean? = null

    val internalAccountLive: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(internalAccountFlag)
    }
    var internalAccountFlag: Boolean? = null

    val primaryViewModelLive: MutableLiveData<ErrorDetails> by lazy {
        MutableLiveData<ErrorDetails>(primaryViewModel)
    }
    @JvmField
    var primaryViewModel: ErrorDetails? = null

    val secondaryViewModelLive: MutableLiveData<ErrorDetails> by lazy {
        MutableLiveData<ErrorDetails>(secondaryViewModel)
    }
    @JvmField
    var secondaryViewModel: ErrorDetails? = null

    /**
     * Set by the binder; null marks a view model whose preference logic has not yet been wired.
     */
    var preferenceController: AccountPreferencesActions? = null

    override fun setVisibility(isVisible: Boolean) {
        // postValue is asynchronous: if several posts arrive before the main thread runs,
        // observers get only the last value.
        visibilityLive.postValue(isVisible)
    }

    override fun setSelectedViewModel(viewModel: ErrorDetails) {
        selectedViewModelLive.postValue(viewModel)
    }

    override fun setState(state: Int) {
        stateLive.postValue(state)
    }

    override fun setSecondaryViewModel(viewModel: ErrorDetails) {
        secondaryViewModelLive.postValue(viewModel)
    }

    override fun setLocalization(localizationViewModel: AccessibilityStrings) {
        localizationLive.postValue(localizationViewModel)
    }

    /**
     * showProcessing and hideProcessing share processingLive; a show followed quickly by a hide
     * may surface only false.
     */
    override fun showProcessing() {
        processingLive.postValue(true)
    }

    override fun hideProcessing() {
        processingLive.postValue(false)
    }

    override fun setModelId(modelId: String) {
        modelIdLive.postValue(modelId)
    }

    /**
     * Each call posts true to just one of the two flags and leaves the other untouched. Example:
     * setExternalAccount(true) then setExternalAccount(false) leaves both LiveData holding true.
     */
    override fun setExternalAccount(isExternalAccount: Boolean) {
        if (isExternalAccount) {
            externalAccountLive.postValue(true)
        } else {
            internalAccountLive.postValue(true)
        }
    }

    override fun enable() {
        enabledLive.postValue(true)
    }

    override fun setPendingPreference(viewModel: AccountPreferenceList?) {
        pendingPreferenceLive.postValue(viewModel)
    }

    override fun setPrimaryViewModel(viewModel: ErrorDetails) {
        primaryViewModelLive.postValue(viewModel)
    }

    override fun unblock() {
        blockedLive.postValue(false)
    }

    override fun setSelectedPreference(viewModel: AccountPreferenceList?) {
        selectedPreferenceLive.postValue(viewModel)
    }

    override fun block() {
        blockedLive.postValue(true)
    }

    override fun disable() {
        enabledLive.postValue(false)
    }

    override fun clearAccountFlags() {
        // Posts false to both account-type flags, the only path here that turns them off.
        externalAccountLive.postValue(false)
        internalAccountLive.postValue(false)
    }
}
