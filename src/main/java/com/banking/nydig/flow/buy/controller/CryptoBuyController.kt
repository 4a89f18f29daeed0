/*
 * Runs a crypto buy screen as a Hilt activity, with a BuyBitcoinPanel as its view and a
 * TradeViewModel as the source of state. onCreate builds the panel, reads the account id and
 * starts the interactor. bindStateManager then wires the view model's LiveData to the panel, and
 * the first non-null user configs trigger setupView. setupView attaches an amount watcher whose
 * validation result picks the error shown and enables Next. Account choice goes through a selector
 * sheet, and onBuyClicked sends the latest amount and chosen account to the trade confirm screen.
 */
package com.banking.nydig.flow.buy.controller

import android.os.Bundle
import androidx.lifecycle.Observer
import buyflow.BuyActions
import app.crypto.trade.DraviDexFragment
import app.crypto2.CryptoBuyViewModelBinder
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import com.banking.nydig.network.models.response.InitialTransactionRequested
import app.crypto.CryptoState
import dagger.hilt.android.AndroidEntryPoint
import app.trade.action.CryptoBuyActionHandler
import app.navigation2.AppNavigator
import checkingaccount.selector.CheckingAccountSelectorSheet
import trading.BuyBitcoinPanel
import app.util.AccountUtils
import app.util.AmountTextWatcher
import app.util.Status2
import app.trade.viewmodel2.TradeViewModel

@AndroidEntryPoint
class CryptoBuyController: Hilt_CryptoBuyController(), CheckingAccountSelectorSheet.Listener, BuyActions {

    /**
     * Latest value emitted by the amount watcher, read by onBuyClicked; stays 0.0 until the
     * watcher emits.
     */
    private var amount: Double = 0.0
    lateinit var view: BuyBitcoinPanel
    lateinit var checkingAccounts: List<CheckingAccountsModel>
    /**
     * Null until the user picks an account, or until the selector or buy action falls back to the
     * first account.
     */
    private var selectedAccount: CheckingAccountsModel? = null
    lateinit var cryptoBalanceFragment: DraviDexFragment
    lateinit var accountID: String
    lateinit var stateManager: TradeViewModel
    lateinit var interactor: CryptoBuyActionHandler
    lateinit var amountTextWatcher: AmountTextWatcher
    lateinit var routerInterface: AppNavigator

    fun getFirstAccountBalance(): Double {
        // The also block runs only when the Elvis right side is evaluated, so the error dialog
        // appears when there is no first account or its balance is null, and 0.0 is returned. With
        // one account holding 250.0, the result is 250.0 and no dialog appears.
        return CryptoState.userTradeConfigs.checkingAccounts?.firstOrNull()?.availableBalance ?: 0.0.also {
            handleNoAccounts()
        }
    }

    fun showAccountSelector() {
        // Requires checkingAccounts to be assigned; with no selection yet, the first account (none
        // when the list is empty) is the default.
        val currentSelection = selectedAccount ?: checkingAccounts.firstOrNull()

        // The fallback is stored so the sheet's default and later buy actions use the same
        // account.
        selectedAccount = currentSelection
        CheckingAccountSelectorSheet.newInstance(checkingAccounts, currentSelection, this@CryptoBuyController)
            .show(
                supportFragmentManager,
                "CHECKING_ACCOUNT_SELECTOR_DIALOG_TAG"
            )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CryptoBuyViewModelBinder.bind(this)
        view = BuyBitcoinPanel(this, this, this, layoutInflater)
        // A missing extra becomes an empty string, which still reaches the balance fragment's
        // arguments.
        accountID = intent.getStringExtra("ACCOUNT_ID") ?: ""

        super.setContentViewOrAppend(view.getRootView(), true)

        setupToolbar(view.getToolbarLayout())

        // interactor is lateinit, so it must already be assigned here or start() throws.
        interactor.start()
    }

    fun bindStateManager(stateManager: TradeViewModel) {
        this.stateManager = stateManager
        // The interactor is replaced only when the view model returns a navigator; otherwise the
        // existing value is kept.
        this.stateManager.getTradeNavigator()?.let { interactor = it }

        this.stateManager.observeProgress.observe(
            this,
            Observer { visible -> view.setProgressVisible(visible == true) }
        )

        this.stateManager.observeTradeEnabled.observe(
            this,
            Observer { enabled -> if (enabled == true) view.bindPanel() }
        )

        this.stateManager.observeSpeedbump.observe(
            this,
            Observer { error -> if (error == true) handleNoAccounts() }
        )

        this.stateManager.observeUserConfigs.observe(
            this,
            Observer { userTradeConfigs ->
                userTradeConfigs?.let { userTrades ->
                    setupView()
                    // setupView runs before this emission's accounts are stored, and it runs again
                    // on every later non-null emission.
                    userTrades.checkingAccounts?.let { checkingAccounts = it }
                }
            }
        )

        this.stateManager.getCheckingAccounts.observe(
            this,
            Observer { account ->
                account?.let {
                    // Keeps the watcher's limit in line with the account the view model now holds.
                    // The watcher was first built with the first account's balance.
                    amountTextWatcher.setAvailableBalance(it.availableBalance)
                    view.showAccount(it)
                }
            }
        )
    }

    fun showBalanceFragment(accountId: String) {
        val bundle = Bundle()
        // Each call creates a new fragment, and replace swaps out any fragment already in the
        // balance container.
        cryptoBalanceFragment = DraviDexFragment()
        bundle.putString("ACCOUNT_ID", accountId)
        cryptoBalanceFragment.arguments = bundle

        supportFragmentManager
            .beginTransaction()
            .replace(view.getBalanceContainer().id, cryptoBalanceFragment)
            .commit()
    }

    fun setupView() {
        setToolbarTitle(CryptoState.tradeWidgetConfigs.buyBitcoinPanelHeadingText ?: "")
        // The starting balance comes from the first account in CryptoState, not from
        // selectedAccount.
        amountTextWatcher = AmountTextWatcher(CryptoTransactionSide.BUY, view.getAmountInput(), 0.0, getFirstAccountBalance())
        view.getAmountInput().addTextChangedListener(amountTextWatcher)
        // Every branch first clears old errors. Only Cancelled enables Next, and each other state
        // shows exactly one error and disables it.
        amountTextWatcher.validationState().observe(
            this,
            Observer { field ->
                when (field) {
                    is Status2.Pending -> {
                        view.hideErrors()
                        view.showAmountExceedsError()
                        view.setNextEnabled(false)
                    }
                    is Status2.Loaded -> {
                        view.hideErrors()
                        view.showInsufficientFundsError()
                        view.setNextEnabled(false)
                    }
                    is Status2.Failed -> {
                        view.hideErrors()
                        view.showMaximumError()
                        view.setNextEnabled(false)
                    }
                    is Status2.Empty -> {
                        view.hideErrors()
                        view.showMinimumError()
                        view.setNextEnabled(false)
                    }
                    is Status2.Cancelled -> {
                        view.hideErrors()
                        view.setNextEnabled(true)
                    }
                }
            }
        )

        amountTextWatcher.amountValue().observe(
            this,
            Observer { amount = it }
        )

        showBalanceFragment(accountID)
    }

    override fun onAccountSelected(account: CheckingAccountsModel) {
        selectedAccount = account
        // Stores the choice locally for onBuyClicked, and posts it so the view model can update
        // its state.
        stateManager.postCheckingAccount(account)
    }

    override fun onChooseAccountClick() {
        showAccountSelector()
    }

    override fun onBuyClicked() {
        // With no prior selection, the first account is used and remembered. With an empty list,
        // account is null and the request carries empty strings and a 0.00 balance.
        val account = selectedAccount ?: checkingAccounts.firstOrNull().also { selectedAccount = it }
        routerInterface.navigateToTradeConfirm(
            context = this@CryptoBuyController,
            transactionRequested = InitialTransactionRequested(
                amount = amount,
                checkingAccountName = AccountUtils.formatAccountLabel(
                    accountName = account?.accountName ?: "",
                    accountNumber = account?.accountNumber ?: ""
                ),
                transactionSide = CryptoTransactionSide.BUY,
                checkingAccountId = account?.accountId ?: "",
                checkingAccountBalance = account?.availableBalance ?: 0.00
            )
        )
    }

    private fun handleNoAccounts() {
        // Reached from getFirstAccountBalance when no balance is found, and from the speedbump
        // observer when it emits true.
        super.showServerErrorDialog()
    }
}
