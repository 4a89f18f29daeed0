/*
 * Drives the account preferences screen. It inflates and styles the toolbar, account lists and
 * loading views, then renders the LiveData streams of AccountPreferencesViewModel once
 * observeState hands over the view model. Data flows from those streams into the loading shimmers,
 * the internal and external account lists, the error rows, the edit button and a save-status
 * dialog. User edits flow back through the PreferenceListener callbacks to the
 * AccountPreferencesActions presenter. That presenter is the shared state: it is null until
 * observeState runs and is reset and cleared in finish, so edits outside that window are dropped.
 */
package com.banking.settings.accountpreferences.controllers

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import app.analytics.AnalyticsTracker
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.ui.AccountsMessageModel.AccountsMessageType
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView
import com.banking.bankinglibrary.utils.AccessibilityUtils
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.InfoRowModel
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.ui.dialogs.ActionDialogFragment
import com.banking.settings.R
import com.banking.settings.accountpreferences.views.AccountPreferencesView
import app.settings.databinding.ActivityAccountPreferencesBinding
import accountpreferences.SaveStatusDialog
import featureflags.FeatureFlags
import listener.DialogListener
import app.accountpreferences2.AccessibilityStrings
import app.accountpreferences2.AccountPreferenceItem
import app.accountpreferences2.AccountPreferenceList
import app.accountpreferences2.ErrorDetails
import app.preferences.AccessibilityEventDelegate
import app.preferences.AccountPreferencesBinder
import app.preferences.AccountPreferencesViewModel
import app.preferences.FunctionObserver
import app.preferences.PreferenceListener
import banking.preferences.AccountPreferencesActions

/**
 * Activity that renders account preferences. It receives list edits as a PreferenceListener and
 * dialog button clicks as a DialogListener, and relies on inherited members such as
 * dynamicContainer, setHeaderVisibility and onPosition.
 */
class AccountPreferencesController : Hilt_AccountPreferencesController(), PreferenceListener,
    DialogListener {

    /**
     * Taken from the view model in observeState. It is null before that and after finish, and then
     * every forwarding call below does nothing.
     */
    private var preferencesPresenter: AccountPreferencesActions? = null
    /**
     * Assigned in onCreate, so any helper that reads it before inflation throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activityBinding: ActivityAccountPreferencesBinding
    /**
     * Holds the last strings passed to applyLocalization. It stays null until localizationLive
     * emits a non-null value.
     */
    private var localizationModel : AccessibilityStrings? = null

    /** ========================================================================
     *                          Activity Lifecycle
     *  ======================================================================== */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AccountPreferencesBinder.bind(this)

        // Initialize ViewBinding
        activityBinding = ActivityAccountPreferencesBinding.inflate(layoutInflater)

        setContentViewOrAppend(activityBinding.root, true)

        // Setup UI
        setupToolbar()
        // These helpers must run after the binding is inflated above, since each of them reads
        // activityBinding.
        showContentView()
        setupViews()

        // Attach listeners
        attachDialogListener()

        // The custom accessibility delegate is installed only if accessibility is enabled when the
        // activity is created.
        if (AccessibilityUtils.isAccessibilityEnabled(this)) {
            activityBinding.root.accessibilityDelegate = AccessibilityEventDelegate()
        }
    }

    override fun onAction(action: String) {}

    /**
     * =====================================================
     * Service Data Observers
     * =====================================================
     */

    fun observeState(accountPreferencesStateManager: AccountPreferencesViewModel) {
        preferencesPresenter = accountPreferencesStateManager.preferenceController

        // Each observer here is bound to this activity's lifecycle, so values arrive only while it
        // is started. processingLive drives the internal accounts shimmer, and blockedLive further
        // down drives the external one.
        accountPreferencesStateManager.processingLive.observe(this) { isProcessing ->
            if (isProcessing) {
                showAccountsLoading()
            } else {
                hideAccountsLoading()
            }
        }

        accountPreferencesStateManager.stateLive.observe(this) { value ->
            handleSavingDialogState(this, value)
        }

        accountPreferencesStateManager.enabledLive.observe(this) { enabled ->
            applyEditMode(accountPreferencesStateManager, enabled)
        }

        // The list observers and the edit-mode observer each read the other's current value. Drag
        // state therefore ends up the same whichever of them emits first.
        accountPreferencesStateManager.selectedPreferenceLive.observe(this) { list ->
            onInternalAccountsChanged(accountPreferencesStateManager, list)
        }

        accountPreferencesStateManager.localizationLive.observe(this) { value ->
            value?.let { onLocalizationChanged(it) }
        }
        accountPreferencesStateManager.modelIdLive.observe(this) { value ->
            onModelIdChanged(value)
        }

        accountPreferencesStateManager.pendingPreferenceLive.observe(this) { list ->
            onExternalAccountsChanged(accountPreferencesStateManager, list)
        }

        accountPreferencesStateManager.blockedLive.observe(this) { isBlocked ->
            if (isBlocked) {
                showAccountsLoading(true)
            } else {
                hideAccountsLoading(true)
            }
        }

        accountPreferencesStateManager.visibilityLive.observe(this, FunctionObserver {
            updateEditButton(it as Boolean?)
        })

        accountPreferencesStateManager.primaryViewModelLive.observe(this, FunctionObserver {
            onConfigErrorChanged(it as ErrorDetails?)
        })

        // Both selectedViewModelLive and secondaryViewModelLive feed showAccountError, and a null
        // value is ignored. A shown error row stays until internalAccountLive or
        // externalAccountLive hides it.
        accountPreferencesStateManager.selectedViewModelLive.observe(this) { value ->
            onAccountErrorChanged(value)
        }

        accountPreferencesStateManager.internalAccountLive.observe(this) { isVisible ->
            updateInternalErrorVisibility(isVisible)
        }

        accountPreferencesStateManager.externalAccountLive.observe(this) { isVisible ->
            updateExternalErrorVisibility(isVisible)
        }

        accountPreferencesStateManager.secondaryViewModelLive.observe(this) { value ->
            onAccountErrorUpdated(value)
        }
    }

    /**
     * =====================================================
     *  Service Data Handlers
     * =====================================================
     */

    private fun onInternalAccountsChanged(
        accountPreferencesStateManager: AccountPreferencesViewModel, list: AccountPreferenceList?
    ) {
        // Passes the current edit-mode value, so a list that arrives while editing gets drag
        // enabled straight away.
        bindInternalAccounts(list, accountPreferencesStateManager.enabledLive.value)
    }

    private fun onExternalAccountsChanged(
        accountPreferencesStateManager: AccountPreferencesViewModel, list: AccountPreferenceList?
    ) {
        bindExternalAccounts(list, accountPreferencesStateManager.enabledLive.value)
    }

    private fun onLocalizationChanged(value: AccessibilityStrings) {
        applyLocalization(value)
    }

    private fun onConfigErrorChanged(value: ErrorDetails?) {
        showConfigError(value)
    }

    private fun onAccountErrorChanged(value: ErrorDetails?) {
        value?.let { showAccountError(it) }
    }

    private fun onAccountErrorUpdated(value: ErrorDetails?) {
        value?.let { showAccountError(it) }
    }

    private fun applyEditMode(
        accountPreferencesStateManager: AccountPreferencesViewModel, enabled: Boolean?
    ) {
        // A null edit-mode value changes nothing. Entering edit mode removes the up arrow, enables
        // drag on each list already loaded and switches the button to the done label and
        // description. Leaving it restores the themed arrow, disables drag on both lists and
        // restores the edit label.
        enabled?.let { isEditMode ->
            if (isEditMode) {

                activityBinding.settingsToolbarLayout.settingsToolbar.navigationIcon = null
                // The drag flag passed is whether the list holds multiple accounts. Lists not yet
                // loaded are skipped here, and bindAccountsList handles them later by checking
                // enabledLive.
                accountPreferencesStateManager.selectedPreferenceLive.value?.let { list ->
                    activityBinding.internalAccountsView.enableDrag(list.isMultipleAccounts())
                }

                accountPreferencesStateManager.pendingPreferenceLive.value?.let { list ->
                    activityBinding.externalAccountsView.enableDrag(list.isMultipleAccounts())
                }

                activityBinding.settingsToolbarLayout.editButton.apply {
                    contentDescription = getString(R.string.done_button_dsecription)
                    text = getString(R.string.account_preferences_button_done)
                }
            } else {
                activityBinding.settingsToolbarLayout.settingsToolbar.navigationIcon =
                    ColorConfig.getUpIndicator(ThemeResolver.buttonColor)
                activityBinding.internalAccountsView.disableDrag()
                activityBinding.externalAccountsView.disableDrag()
                activityBinding.settingsToolbarLayout.editButton.apply {
                    contentDescription = getString(R.string.edit_button_dsecription)
                    text = getString(R.string.account_preferences_button_edit)
                }
            }
        }
    }

    private fun handleSavingDialogState(
        controller: AccountPreferencesController, value: Int
    ) {
        // Example: 1 opens the saving dialog, then 2 switches it to the save-complete state or 3
        // to the failed state. Any other value, such as 0, dismisses the dialog tagged
        // Saving_Dialog if one is shown.
        when (value) {
            1 -> controller.showSavingDialog()

            2 -> controller.showSavingResult(true)

            3 -> controller.showSavingResult(false)

            else -> {
                val dialog = supportFragmentManager.findFragmentByTag("Saving_Dialog")
                if (dialog is SaveStatusDialog) dialog.dismiss()
            }
        }
    }

    private fun onModelIdChanged(value: String?) {
        applyModelId(value)
    }

    private fun updateEditButton(value: Boolean?) {
        val editBtn = activityBinding.settingsToolbarLayout.editButton

        // true makes the button clickable, enabled and fully opaque. false keeps it visible but
        // disabled at 0.7 alpha.
        setEditButtonState(editBtn, value!!, if (value) 1.0f else 0.7f)
    }

    private fun updateInternalErrorVisibility(isVisible: Boolean?) {
        // A null value leaves the error row as it is. true shows the row, and false removes it
        // from the layout.
        isVisible?.let { visible ->
            activityBinding.internalAccountError.apply {
                visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    private fun updateExternalErrorVisibility(isVisible: Boolean?) {
        // Same rule as the internal row, applied to the external accounts error.
        isVisible?.let { visible ->
            activityBinding.externalAccountError.apply {
                visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * =====================================================
     *  Service Data Presenters
     * =====================================================
     */

    override fun onPosition(timeoutType: Int) {
        // finish runs before the base handler, so the presenter is reset first. logout
        // follows the same order.
        finish()
        super.onPosition(timeoutType)
    }

    override fun logout() {
        finish()
        super.logout()
    }

    override fun finish() {
        // Resetting and clearing the presenter here means every exit route, including onPosition
        // and logout, releases it. Any later preference callback then becomes a no-op.
        preferencesPresenter?.reset()
        preferencesPresenter = null
        super.finish()
    }

    /** Forwards the changed preference item to the presenter */
    override fun onPreferenceUpdated(model: AccountPreferenceItem) {
        preferencesPresenter?.updateVisibility(model)
        // Each of the three forwarding callbacks calls Utils.markAccountsForRefresh after the
        // presenter call, even when the presenter is already null.
        Utils.markAccountsForRefresh()
    }

    /** Forwards the changed preference item to the presenter */
    override fun onPreferenceSelected(preference: AccountPreferenceItem) {
        preferencesPresenter?.updateNickname(preference)
        Utils.markAccountsForRefresh()
    }

    /** Forwards the reordered preference items to the presenter */
    override fun onPreferencesLoaded(models: List<AccountPreferenceItem>) {
        preferencesPresenter?.updateSortOrder(models)
        Utils.markAccountsForRefresh()
    }

    override fun onDataRefresh() {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the soft keyboard for this window's token. A flags value of 0 adds no extra
        // conditions.
        inputMethodManager.hideSoftInputFromWindow(activityBinding.root.windowToken, 0)
    }

    override fun onPrimaryClick(dialogId: Int) {
        // Only dialog id 1 is acted on, and its primary button maps to the back action. Any other
        // id is ignored.
        if (1 == dialogId) onBackPressed()
    }

    /**
     * =====================================================
     *  Presenters - UI
     * =====================================================
     */

    /** Shows the edit button and applies its enabled state and alpha */
    fun setEditButtonState(editBtn: TextView, visible: Boolean, alpha: Float) {
        editBtn.apply {
            // The button is always made visible, even when disabled, because setupToolbar starts
            // it INVISIBLE.
            this.visibility = View.VISIBLE
            this.isClickable = visible
            this.isEnabled = visible
            this.alpha = alpha
        }
    }

    /** Shows the base activity's content container */
    private fun showContentView() {
        dynamicContainer.visibility = View.VISIBLE
    }

    /** Apply localized strings to account views */
    fun applyLocalization(strings: AccessibilityStrings) {
        this.localizationModel = strings
        // The title comes from a fixed resource rather than from the strings. It is used as both
        // the text and the content description.
        val title: CharSequence = getActivityTitle()
        activityBinding.settingsToolbarLayout.toolbarTitle.apply {
            text = title
            contentDescription = title
        }
        activityBinding.internalAccountsView.setLocalizationModel(strings)
        activityBinding.externalAccountsView.setLocalizationModel(strings)
    }

    /** Shows the saving dialog unless it is already shown */
    fun showSavingDialog() {
        val dialog = supportFragmentManager.findFragmentByTag("Saving_Dialog")
        // Checking the tag first keeps repeated state 1 emissions from stacking several saving
        // dialogs.
        if (dialog == null) SaveStatusDialog(R.layout.saving_dialog, false).show(
            supportFragmentManager, "Saving_Dialog"
        )
    }

    /** Show the shimmer loading view */
    private fun showAccountsLoading(isExternalAccount: Boolean = false) {
        val view =
            if (isExternalAccount) activityBinding.externalAccountsLoadingView else activityBinding.internalAccountsLoadingView

        // Check if middle accounts is enabled and this is internal accounts (not external)
        if (!isExternalAccount && FeatureFlags.isMiddleAccountsEnabled()) {
            activityBinding.middleAccountsLoadingView.apply {
                visibility = View.VISIBLE
            }
        } else {
            activityBinding.middleAccountsLoadingView.apply {
                visibility = View.GONE
            }
        }

        view.apply {
            visibility = View.VISIBLE
            startShimmer()
        }
    }

    fun hideAccountsLoading(isExternalAccount: Boolean = false) {
        val view =
            if (isExternalAccount) activityBinding.externalAccountsLoadingView else activityBinding.internalAccountsLoadingView
        // The middle shimmer is hidden whichever side, internal or external, finishes loading.
        val middle = activityBinding.middleAccountsLoadingView
        middle.apply {
            visibility = View.GONE
        }
        view.apply {
            visibility = View.GONE
            stopShimmer()
        }
    }

    /** Binds the internal accounts list to its view */
    fun bindInternalAccounts(list: AccountPreferenceList?, enabled: Boolean?) {
        bindAccountsList(
            list,
            enabled,
            activityBinding.internalAccountsView,
            activityBinding.internalAccountTxt
        )
    }

    /** Binds the external accounts list to its view */
    fun bindExternalAccounts(list: AccountPreferenceList?, enabled: Boolean?) {
        bindAccountsList(
            list, enabled, activityBinding.externalAccountsView, activityBinding.externalAccountTxt
        )
    }

    /** Binds the accounts list to the given view, hiding it and its title when empty */
    fun bindAccountsList(
        list: AccountPreferenceList?,
        enabled: Boolean?,
        accountsView: AccountPreferencesView,
        accountsTitle: TextView,
    ) {
        // The condition is true when the list is null, its accounts are null, or the accounts are
        // empty. Example: a list with zero accounts hides both the view and its title. A list with
        // two accounts is bound and shown, and gets drag set up when enabled is true.
        if (list?.getAccounts()?.isEmpty() != false) {
            accountsView.visibility = View.GONE
            accountsTitle.visibility = View.GONE
        } else {
            accountsView.setViewModel(list)
            accountsView.visibility = View.VISIBLE
            accountsTitle.visibility = View.VISIBLE

            // A null enabled counts as not editing. This method only turns drag on and never turns
            // it off.
            if (enabled == true)
                accountsView.apply {
                    enableDrag(list.isMultipleAccounts())
                }
        }
    }


    /** Shows the configuration error view */
    fun showConfigError(viewModel: ErrorDetails?) {
        // Only whether the details are null matters. The icon, title and summary are fixed
        // defaults, padded by margin_padding_24dp on all four sides.
        viewModel?.let { vm ->
            val padding: Int = resources.getDimensionPixelSize(R.dimen.margin_padding_24dp)
            activityBinding.configErrorView.apply {
                setPaddingToRootView(padding, padding, padding, padding)
                val errorInfo: InfoRowModel = InfoRowModel(
                    R.drawable.error_icon, R.string.default_error_text,
                    getString(R.string.default_error_summary)
                )
                visibility = View.VISIBLE
                setIconTitleDescription(errorInfo, false)
            }
        }
    }

    fun showAccountError(viewModel: ErrorDetails) {
        val isExternalAccount = viewModel.isExternalAccount()
        val errorView = getErrorView(isExternalAccount)
        // Error code 1007 is the only code treated as an empty account list. Every other code
        // gives the unavailable-error type.
        val isAccountsEmpty = viewModel.getErrorCode() == 1007
        val accountsMessageType = getAccountsMessageType(isAccountsEmpty)
        // Example: an external error with code 1007 picks externalAccountError,
        // NO_ACCOUNTS_AVAILABLE and its icon, and the no-external-accounts description. An
        // internal error with any other code picks ACCOUNTS_UNAVAILABLE_ERROR and the generic
        // message.
        val infoRow = InfoRowModel(
            accountsMessageType.drawableResourceId,
            getErrorTitleResId(isExternalAccount, accountsMessageType),
            getErrorMessage(isExternalAccount, isAccountsEmpty)
        )

        // Bind error UI on main thread
        errorView.visibility = View.VISIBLE
        errorView.setIconTitleDescription(infoRow, false)
    }

    /** Get appropriate error view based on account type */
    fun getErrorView(isExternalAccount: Boolean): VerticalIconTitleDescriptionView =
        if (!isExternalAccount) activityBinding.internalAccountError
        else activityBinding.externalAccountError

    /** Determine account message type based on empty state */
    fun getAccountsMessageType(isAccountsEmpty: Boolean): AccountsMessageType =
        if (isAccountsEmpty) AccountsMessageType.NO_ACCOUNTS_AVAILABLE
        else AccountsMessageType.ACCOUNTS_UNAVAILABLE_ERROR

    /** Get appropriate error title resource ID */
    @StringRes
    fun getErrorTitleResId(
        isExternalAccount: Boolean, accountsMessageType: AccountsMessageType
    ): Int {
        // The external title on the message type may be null, and external errors then fall back
        // to the internal title.
        if (!isExternalAccount) return accountsMessageType.internalTitleResId

        return accountsMessageType.externalTitleResId
            ?: accountsMessageType.internalTitleResId
    }

    /** Get appropriate error message based on account type and state */
    fun getErrorMessage(isExternalAccount: Boolean, isAccountsEmpty: Boolean): String =
        if (isAccountsEmpty) {
            if (!isExternalAccount) {
                getString(R.string.no_internal_accounts_message_description)
            } else {
                getString(R.string.no_external_accounts_message_description)
            }
        } else getString(R.string.generic_error_message_application)

    fun setupToolbar() {
        activityBinding.settingsToolbarLayout.settingsToolbar.apply {
            setBackgroundColor(ThemeResolver.dividerColor)
        }
        activityBinding.settingsToolbarLayout.toolbarTitle.apply {
            setTextColor(ThemeResolver.buttonColor)

            // The weighted typeface is applied only when auto-enroll is enabled. Otherwise the
            // layout's typeface stays.
            if (Utils.isAutoEnrollEnabled()) {
                typeface = ThemeResolver.getTypefaceForWeight()
            }
        }
        activityBinding.settingsToolbarLayout.settingsToolbar.apply {
            navigationIcon =
                ColorConfig.getUpIndicator(ThemeResolver.buttonColor)
            setNavigationOnClickListener { onBackPressed() }
        }

        activityBinding.settingsToolbarLayout.editButton.apply {
            setTextColor(ThemeResolver.buttonColor)
            // INVISIBLE keeps the button's space in the toolbar. It becomes visible only through
            // setEditButtonState when visibilityLive emits.
            visibility = View.INVISIBLE
            // The label at click time is passed on, so handleEditAction can tell whether the tap
            // enters or leaves edit mode.
            setOnClickListener { handleEditAction(text?.toString()) }
        }

        setHeaderVisibility(View.GONE)
    }

    fun setupViews() {
        activityBinding.internalAccountsView.setup(this)
        activityBinding.externalAccountsView.setup(this)
        activityBinding.noAccountsView.setup()
        // Each of the three loading views hides its second shimmer row.
        activityBinding.internalAccountsLoadingView.apply {
            setSecondShimmerVisibility(false)
        }
        activityBinding.externalAccountsLoadingView.apply {
            setSecondShimmerVisibility(false)
        }
        activityBinding.middleAccountsLoadingView.apply {
            setSecondShimmerVisibility(false)
        }
    }

    /**
     * =====================================================
     *  Service Data Helpers
     * =====================================================
     */

    /** Get the activity title */
    fun getActivityTitle(): CharSequence =
        resources.getString(R.string.account_preferences_activity_title)

    /** Handle edit button action and log analytics */
    fun handleEditAction(currentText: String?) {
        // Does nothing before observeState or after finish. The label checked was read before the
        // toggle, so only taps on the edit label are logged, not taps on the done label.
        preferencesPresenter?.let {
            it.toggleEditMode()
            if (currentText == getString(R.string.account_preferences_button_edit)) AnalyticsTracker.logAppEvent(
                IfsAppEvent.TRACK_ACCOUNT_PREFERENCES_TAP_EDIT
            )
        }
    }

    /** Removes the account with the given id from both account lists */
    fun applyModelId(id: String?) {
        // Null or blank ids are ignored. Otherwise the id is passed to both lists, whichever of
        // them holds it.
        if (!id.isNullOrBlank()) {
            activityBinding.internalAccountsView.removeAccount(id)
            activityBinding.externalAccountsView.removeAccount(id)
        }
    }

    /** Retrieve and attach dialog listener when the dialog fragment exists */
    fun attachDialogListener() {
        // Attaches this activity as listener to an action dialog the fragment manager already
        // holds under that tag, such as one restored after recreation. If no such dialog exists,
        // nothing happens.
        val existing = supportFragmentManager.findFragmentByTag("RoundedCornerDialog")
        if (existing is ActionDialogFragment) existing.setListener(this)
    }

    /** Resolve the post-save dialog */
    fun showSavingResult(success: Boolean) {
        val dialog = supportFragmentManager.findFragmentByTag("Saving_Dialog")
        // If no saving dialog is shown, the result is dropped.
        if (dialog is SaveStatusDialog) {
            if (success) dialog.showSaveComplete(1000L) else dialog.showSaveFailed(
                2500L
            )
        }
    }
}
