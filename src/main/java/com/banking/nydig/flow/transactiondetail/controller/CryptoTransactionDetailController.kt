/*
 * Shows the details of one crypto transaction. Hilt calls bindStateManager, which takes the
 * navigator from the view model and subscribes the companion's observers to its loading, refresh,
 * error and detail streams. onCreate then builds the presenter, toolbar and title and passes the
 * intent extras to that navigator. Back and close restart the Nydig flow and exit goes home; both
 * finish this screen.
 */
package com.banking.nydig.flow.transactiondetail.controller

import android.os.Bundle
import androidx.lifecycle.Observer
import callback.TransactionViewObserver
import com.banking.nydig.flow.transactiondetail.TransactionDetailItem
import app.crypto.CryptoState
import dagger.hilt.android.AndroidEntryPoint
import app.transaction.navigation.TransactionDetailNavigator
import javax.inject.Inject
import app.navigation2.AppNavigator
import app.trade.detail.TransactionDetailPresenter
import setup.MethodologyExt
import transaction.detail.TransactionDetailViewModel

@AndroidEntryPoint
class CryptoTransactionDetailController : Hilt_CryptoTransactionDetailController(),
    TransactionViewObserver {
    @Inject
    lateinit var router: AppNavigator
    /**
     * Set only in bindStateManager, and only when the view model exposes a non-null navigator;
     * onCreate reads it whenever the intent has extras.
     */
    private lateinit var interactor: TransactionDetailNavigator

    private lateinit var stateManager: TransactionDetailViewModel
    private lateinit var view: TransactionDetailPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MethodologyExt.attach(this)
        // Hilt's injection runs inside super.onCreate, so view is assigned only after the
        // observers are registered; lifecycle-bound observers deliver values once the screen is
        // started, by which point view is set.
        view = TransactionDetailPresenter(this, this, layoutInflater)
        setContentViewOrAppend(view.getRootView(), true)
        setupToolbar(view.getToolbarLayout())
        setupTitle()
        intent.extras?.let { interactor.handleExtras(it) }
    }

    @Inject
    fun bindStateManager(stateManager: TransactionDetailViewModel) {
        this.stateManager = stateManager
        stateManager.navigator?.let { interactor = it }
        stateManager.observeLoading.observe(this, handleLoadingState(this))
        stateManager.observeRefresh.observe(this, handleRetry(this))
        stateManager.observeError.observe(this, showLoadError(this))
        stateManager.observeTransactionDetail.observe(this, showTransactionDetail(this))
    }

    override fun onCloseRequested() {
        // Restarts the Nydig flow instead of returning to the previous screen, then finishes this
        // one.
        router.navigateToNydig(this, isRestartingFlow = true)
        this@CryptoTransactionDetailController.finish()
    }

    override fun onExitRequested() {
        router.navigateToHomePage(this@CryptoTransactionDetailController)
        this@CryptoTransactionDetailController.finish()
    }

    override fun onBackPressed() {
        // Back goes through the close path, so it restarts the flow rather than only finishing
        // this screen.
        this@CryptoTransactionDetailController.onCloseRequested()
    }

    override fun setupTitle() {
        setToolbarTitle(CryptoState.tradeWidgetConfigs.transactionReceiptsTitle)
        view.bindActions()
    }

    companion object {
        /**
         * Each factory takes the controller explicitly, and every observer skips null emissions.
         * True turns on both the presenter's loading state and the loading dialog; false turns
         * both off.
         */
        private fun handleLoadingState(controller: CryptoTransactionDetailController) =
            Observer<Boolean?> { isLoading ->
                isLoading?.let {
                    controller.view.setLoadingVisible(it)
                    if (it) {
                        controller.showLoadingDialog()
                    } else {
                        controller.dismissLoadingDialog()
                    }
                }
            }

        private fun handleRetry(controller: CryptoTransactionDetailController) =
            Observer<Boolean?> { isFailed ->
                isFailed?.let {
                    // Only true shows the server error dialog; false is ignored, so this observer
                    // never dismisses it.
                    if (it) controller.showServerErrorDialog()
                }
            }

        private fun showLoadError(controller: CryptoTransactionDetailController) =
            Observer<Boolean?> { get ->
                get?.let {
                    // A missing configured message falls back to an empty string, so the presenter
                    // always gets non-null text.
                    if (it) controller.view.showError(
                        CryptoState.tradeWidgetConfigs.loadTransactionErrorText
                            .orEmpty()
                    )
                }
            }

        private fun showTransactionDetail(controller: CryptoTransactionDetailController) =
            Observer<TransactionDetailItem?> { detail ->
                detail?.let {
                    val extras = controller.intent.extras
                    var isVoid = false
                    if (extras != null) {
                        // The void flag defaults to false when the intent has no extras or lacks
                        // the key; for example, an intent carrying only other extras binds the
                        // detail as not void.
                        isVoid = extras.getBoolean("TRANSACTION_IS_VOID", false)
                    }
                    controller.view.bindDetail(it, isVoid)
                }
            }
    }
}
