/*
 * Activity for reviewing a requested crypto trade: it reads the requested transaction from its
 * intent, asks the trade actions for a quote and shows the result through a review view. Results
 * come back as LiveData on the view model registered by observeState. They drive the loading
 * dialog, the button setup, closing the screen, the quote countdown and, once a transaction is
 * complete, navigation to its detail screen. Countdown callbacks update or expire the quote on
 * screen, and retry asks for a new quote.
 */
package com.banking.nydig.flow.tradeconfirm.controller

import android.os.Bundle
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.InitialTransactionRequested
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.util.CountdownListener
import app.util.CountdownTimer
import kb.Injector
import controller.TradeReviewController
import app.navigation2.AppNavigator
import ob.TradeActionsViewModel
import trade.review.TradeReviewView

/**
 * An activity to handle a [TradeActionsViewModel] and a [TradeReviewView].
 */
@AndroidEntryPoint
class DraviDexConfirmController : Hilt_DraviDexConfirmController(), TradeReviewController,
    CountdownListener {

    /**
     * Hilt fills this by field injection during super.onCreate; it is used only to open the
     * transaction detail screen.
     */
    @Inject
    lateinit var router: AppNavigator

    /**
     * Only observeState assigns this. onCreate reads it, so observeState must run before that read
     * or the lateinit access throws.
     */
    private lateinit var stateManager: TradeActionsViewModel
    private lateinit var view: TradeReviewView
    /**
     * Replaced by a new timer each time a pending transaction arrives.
     */
    private var quoteTimer: CountdownTimer? = null
    private lateinit var transactionRequested: InitialTransactionRequested

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.inject(this)
        view = TradeReviewView(this, this, this, layoutInflater)
        setContentViewOrAppend(view.getView(), true)
        setupToolbar(view.getToolbarLayout())
        // Without the requested transaction there is nothing to quote, so the screen closes and
        // onCreate returns before using it.
        val requestTransaction = intent.getParcelableExtra<InitialTransactionRequested>(TRANSACTION_REQUESTED)
        requestTransaction?.let {
            transactionRequested = it
            val actions = stateManager.tradeActions()
            actions?.initialize(it) ?: finishFlow()
        } ?: run {
            finishFlow()
            return
        }
        view.setTransactionSide(transactionRequested.transactionSide)
        requestQuote()
        showInitialState()
    }

    override fun onFinish() {
        view.showQuoteExpired()
    }

    override fun onRetry() {
        requestQuote()
    }

    override fun submitTransaction() {
        val actions = stateManager.tradeActions()
        actions?.submit(transactionRequested.checkingAccountId)
    }

    override fun onTick(timeLeft: Long) {
        view.updateCountdown(timeLeft)
    }

    /**
     * The side is sent as its enum name in lower case; for example, a constant named SELL becomes
     * "sell".
     */
    fun requestQuote() {
        val actions = stateManager.tradeActions()
        actions?.requestQuote(
            transactionRequested.amount,
            transactionRequested.quantity,
            transactionRequested.transactionSide.name.lowercase()
        )
    }

    fun observeState(stateManager: TradeActionsViewModel) {
        this.stateManager = stateManager
        // Each observer is bound to this activity's lifecycle, so updates arrive only while it is
        // active and stop when it is destroyed.
        stateManager.submitting.observe(this) { submitting ->
            handleSubmittingState(submitting)
        }
        stateManager.dismiss.observe(this) { dismiss ->
            handleDismissState(dismiss)
        }
        stateManager.back.observe(this) { escape ->
            handleBackState(escape)
        }
        stateManager.loading.observe(this) { loading ->
            handleLoadingState(loading)
        }
        stateManager.pendingTransaction.observe(this) { transaction ->
            handlePendingTransaction(transaction)
        }
        stateManager.transactionDetail.observe(this) { transaction ->
            handleTransactionDetail(transaction)
        }
    }

    fun showInitialState() {
        view.configureButtons()
    }

    /**
     * The same flag toggles the view's warning and chooses between showing and dismissing the
     * loading dialog.
     */
    private fun handleSubmittingState(submitting: Boolean) {
        view.showWarning(submitting)
        if (submitting) {
            showLoadingDialog2()
        } else {
            dismissLoadingDialog3()
        }
    }

    private fun handleDismissState(dismiss: Boolean) {
        if (dismiss) view.configureButtons()
    }

    private fun handleBackState(escape: Boolean) {
        if (escape) finishFlow()
    }

    private fun handleLoadingState(loading: Boolean) {
        view.showAmountExceedsBalance(loading)
    }

    private fun handlePendingTransaction(transaction: CryptoTransactionPendingModel?) {
        transaction?.let {
            view.bindPendingTransaction(it, transactionRequested.checkingAccountName)
            // The quote's time to live sets the countdown length, and its ticks and finish come
            // back through onTick and onFinish.
            quoteTimer = CountdownTimer(it.timeToLive.toLong(), listener = this)
        }
    }

    private fun handleTransactionDetail(transaction: CryptoTransactionDetailModel?) {
        transaction?.let {
            router.navigateToTransactionDetailConfirm(this, it)
            // Finishing after navigating removes this review screen, so going back does not return
            // to a completed trade.
            finish()
        }
    }

    private fun finishFlow() {
        finish()
    }

    companion object {
        /**
         * Intent extra key under which callers pass the InitialTransactionRequested.
         */
        const val TRANSACTION_REQUESTED = "TRANSACTION_REQUESTED"
    }
}
