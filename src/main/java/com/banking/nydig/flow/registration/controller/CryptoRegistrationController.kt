/*
 * Drives the crypto registration screen: it binds to a CryptoRegistrationStateManager, observes
 * its four LiveData streams and turns each emission into view changes or rounded-corner dialogs.
 * onCreate inflates the binding and then asks the interactor to check eligibility and start
 * registration, so observeStateManager must have assigned interactor before that point. A loading
 * overlay covers the widget from the first true loading value until an eligibility or creation
 * result schedules it to hide. Each dialog's request code decides what its primary click does.
 */
package com.banking.nydig.flow.registration.controller

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Observer
import bindings.ActivityCryptoRegistrationBinding
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.R
import com.banking.nydig.flow.registration.models.CreateCryptoUserResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.registration.models.UserEligibilityResponse
import com.banking.nydig.network.models.RoundedCornerDialogContents
import app.crypto.CryptoState
import dagger.hilt.android.AndroidEntryPoint
import app.registration.crypto.RegistrationActions
import javax.inject.Inject
import app.navigation2.AppNavigator
import app.crypto.registration.CryptoRegistrationSetup
import app.crypto.registration.state.CryptoRegistrationStateManager
import app.registration.RegistrationMessageView

@AndroidEntryPoint
class CryptoRegistrationController : Hilt_CryptoRegistrationController(), RegistrationMessageView {

    /**
     * Dialog ids matched in onPrimaryClick; CRYPTO_USER_NOT_CREATED_REQ and MESSAGE_DIALOG_TAG
     * have no branch there, so their primary click does nothing here.
     */
    companion object {
        const val UNABLE_TO_TRADE_REQ = 1000
        const val REGISTRATION_COMPLETE_REQ = 4000
        const val DISALLOWED_STATE_REQ = 3000
        const val CRYPTO_USER_NOT_CREATED_REQ = 5000
        const val MESSAGE_DIALOG_TAG = 2000
    }

    @Inject
    lateinit var routerInterface: AppNavigator

    /**
     * Assigned only in observeStateManager; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interactor: RegistrationActions
    lateinit var stateManager: CryptoRegistrationStateManager

    lateinit var activityBinding: ActivityCryptoRegistrationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CryptoRegistrationSetup.initialize(this)

        // Handlers that touch activityBinding depend on this assignment happening before LiveData
        // starts delivering to lifecycle-bound observers.
        activityBinding = ActivityCryptoRegistrationBinding.inflate(layoutInflater)
        setContentViewOrAppend(activityBinding.root, true)
        setupToolbar(activityBinding.toolbarLayout)

        this.initView()

        // Both calls throw if observeStateManager has not run by this point.
        interactor.checkUserEligibility()
        interactor.startRegistration()
    }

    fun observeStateManager(cryptoRegistrationStateManager: CryptoRegistrationStateManager) {
        stateManager = cryptoRegistrationStateManager
        // Throws if the state manager has no interactor.
        interactor = stateManager.interactor!!

        // Observers are bound to this activity's lifecycle, so values are delivered only while it
        // is started.
        stateManager.loadingState.observe(
            this,
            Observer { handleLoadingState(it) }
        )

        stateManager.widgetModel.observe(
            this,
            Observer { handleWidgetModel(it) }
        )

        stateManager.eligibilityResponse.observe(
            this,
            Observer { handleEligibilityResponse(it) }
        )

        stateManager.createUserResponse.observe(
            this,
            Observer { handleCreateUserResponse(it) }
        )
    }

    /**
     * A false value is ignored; the overlay is hidden only through scheduleHideLoading.
     */
    private fun handleLoadingState(loading: Boolean) {
        if (loading) {
            showLoading()
        }
    }

    fun showLoading() {
        activityBinding.loadingLayout.root.visibility = View.VISIBLE
        activityBinding.registrationWidget.visibility = View.GONE
        activityBinding.loadingLayout.loadingView.show()
    }

    private fun hideLoading() {
        activityBinding.loadingLayout.loadingView.hide()
        activityBinding.loadingLayout.root.visibility = View.GONE
        activityBinding.registrationWidget.visibility = View.VISIBLE
    }

    /**
     * Null models are skipped, leaving the previous binding and title in place.
     */
    private fun handleWidgetModel(model: RegistrationWidgetModel?) {
        if (model != null) {
            bindWidgetModel(model)
            setToolbarTitle(model.title)
        }
    }

    /**
     * Only UserIsEligible starts hiding the loader; ServerError and UserIsNotEligible leave it
     * visible behind their dialog.
     */
    private fun handleEligibilityResponse(response: UserEligibilityResponse) {
        when (response) {
            is UserEligibilityResponse.NotInitialized -> {
                // no impl
            }
            is UserEligibilityResponse.ServerError -> {
                showServerErrorDialog()
            }
            is UserEligibilityResponse.UserIsEligible -> {
                scheduleHideLoading()
            }
            is UserEligibilityResponse.UserIsNotEligible -> {
                val title = this.getString(R.string.nydig_unable_to_trade_bitcoin_title)
                // A null disallowed-state text in the shared CryptoState config becomes an empty
                // summary.
                val disallowedStateText = CryptoState.instance.regWidgetConfigs.disallowedStateText ?: ""
                val okButton = this.getString(R.string.nydig_dialog_ok)
                showDisallowedStateDialog(title, disallowedStateText, okButton)
            }
        }
    }

    /**
     * Both creation outcomes hide the loader after the delay and show a dialog built from the
     * response's own text; ServerError keeps the loader up.
     */
    private fun handleCreateUserResponse(response: CreateCryptoUserResponse) {
        when (response) {
            is CreateCryptoUserResponse.NotInitialized -> {
                // no impl
            }
            is CreateCryptoUserResponse.ServerError -> {
                showServerErrorDialog()
            }
            is CreateCryptoUserResponse.CryptoUserCreated -> {
                scheduleHideLoading()
                showCryptoUserCreatedDialog(
                    response.title,
                    response.subtext,
                    response.buttonText,
                )
            }
            is CreateCryptoUserResponse.CryptoUserNotCreated -> {
                scheduleHideLoading()
                showCryptoUserNotCreatedDialog(
                    response.title,
                    response.subtext,
                    response.buttonText,
                )
            }
        }
    }

    /**
     * REGISTRATION_COMPLETE_REQ makes the primary button call navigateAway.
     */
    fun showCryptoUserCreatedDialog(title: String, subtext: String, buttonText: String) {
        this.showRoundedCornerDialog(
            RoundedCornerDialogContents(
                REGISTRATION_COMPLETE_REQ,
                IconDrawableType.SUCCESS_ICON,
                title = title,
                summary = subtext,
                primaryButtonText = buttonText
            )
        )
    }

    /**
     * CRYPTO_USER_NOT_CREATED_REQ has no case in onPrimaryClick, so the button triggers no action
     * here.
     */
    fun showCryptoUserNotCreatedDialog(title: String, subtext: String, buttonText: String) {
        this.showRoundedCornerDialog(
            RoundedCornerDialogContents(
                CRYPTO_USER_NOT_CREATED_REQ,
                IconDrawableType.ALERT_ICON,
                title = title,
                summary = subtext,
                primaryButtonText = buttonText
            )
        )
    }

    override fun showServerErrorDialog() {
        super.showServerErrorDialog()
    }

    fun showDisallowedStateDialog(title: String, summary: String, buttonText: String) {
        this.showRoundedCornerDialog(
            RoundedCornerDialogContents(
                DISALLOWED_STATE_REQ,
                IconDrawableType.ALERT_ICON,
                title = title,
                summary = summary,
                primaryButtonText = buttonText
            )
        )
    }

    private fun bindWidgetModel(viewModel: RegistrationWidgetModel) {
        activityBinding.registrationWidget.bindViewModel(viewModel)
    }

    /**
     * Unlike the other dialogs here, no icon type is passed.
     */
    override fun showMessage(title: String, summary: String, buttonText: String) {
        this.showRoundedCornerDialog(
            RoundedCornerDialogContents(
                MESSAGE_DIALOG_TAG,
                title = title,
                summary = summary,
                primaryButtonText = buttonText,
            )
        )
    }

    /**
     * Each call submits the crypto user; nothing here checks which dialog or state led to the
     * dismissal.
     */
    override fun onDismiss() {
        interactor.submitCryptoUser()
    }

    override fun onPrimaryClick(dialogId: Int) {
        when (dialogId) {
            UNABLE_TO_TRADE_REQ, DISALLOWED_STATE_REQ -> finish()
            REGISTRATION_COMPLETE_REQ -> navigateAway()
        }
    }

    /**
     * Opens the crypto flow with isRestartingFlow false, then finishes so this screen does not
     * stay on the back stack.
     */
    fun navigateAway() {
        routerInterface.navigateToNydig(this, isRestartingFlow = false)
        this.finish()
    }

    /**
     * Posts hideLoading to the main looper 2000 ms later; an eligible response followed by a
     * created response queues two hides, and the second repeats the same visibility changes.
     */
    fun scheduleHideLoading() {
        Handler(Looper.getMainLooper()).postDelayed(
            {
                hideLoading()
            }, 2000
        )
    }

    fun initView() {
        activityBinding.registrationWidget.setUpView(this)
    }

    /**
     * Only the loading and widget observers are removed; the eligibility and create-user observers
     * stay attached until the lifecycle is destroyed.
     */
    override fun finish() {
        stateManager.loadingState.removeObservers(this)
        stateManager.widgetModel.removeObservers(this)
        super.finish()
    }
}
