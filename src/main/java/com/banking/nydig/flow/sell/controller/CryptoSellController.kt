/*
 * Runs the crypto sell screen: it builds a SellBitcoinView, takes the entered amount from an
 * AmountTextWatcher and sends the user to trade confirmation with an InitialTransactionRequested.
 * State comes from a TradeConfigViewModel through observeStateManager, whose LiveData streams
 * drive the loading overlay, re-rendering, the empty state, trade configs and the chosen checking
 * account. Trade configs must arrive before the sell, sell-all or account-selector paths run,
 * since they fill checkingAccounts and set up the amount panel. Cut-off texts and the threshold
 * are read from CryptoState.tradeWidgetConfigs, and the held quantity and balance from the first
 * account of CryptoState.cryptoUser.
 */
package com.banking.nydig.flow.sell.controller

import android.os.Bundle
import app.accounts4.AccountsScreenPresenter
import actions.SellActionListener
import com.banking.core.ui.dialogs.ActionDialogFragment
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.R
import com.banking.nydig.network.models.response.Account
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import com.banking.nydig.network.models.response.InitialTransactionRequested
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import app.crypto.CryptoState
import dagger.hilt.android.AndroidEntryPoint
import injection.DependencyInjector
import app.navigation2.AppNavigator
import checkingaccount.selector.CheckingAccountSelectorSheet
import trade.config.TradeConfigViewModel
import app.branding.theme.ButtonDrawableFactory
import app.crypto.trade.DraviDexFragment
import app.util.AccountUtils
import app.util.AmountTextWatcher
import app.util.CurrencyFormatter
import app.util.Status2
import app.trade.sell.SellBitcoinView

@AndroidEntryPoint
class CryptoSellController : Hilt_CryptoSellController(), CheckingAccountSelectorSheet.Listener, SellActionListener {

    private lateinit var stateManager: TradeConfigViewModel
    /**
     * Holds the latest amount published by the text watcher's amountValue stream; it stays 0.0
     * until that stream emits.
     */
    private var sellAmount = 0.0
    private lateinit var view: SellBitcoinView
    private lateinit var interactor: AccountsScreenPresenter
    lateinit var routerInterface: AppNavigator
    private lateinit var amountTextWatcher: AmountTextWatcher

    private lateinit var checkingAccounts: List<CheckingAccountsModel>
    /**
     * Null until the user picks an account; the sell, sell-all and selector paths then fall back
     * to the first checking account.
     */
    private var checkingAccount: CheckingAccountsModel? = null
    private lateinit var cryptoBalanceFragment: DraviDexFragment
    private lateinit var accountID: String

    /**
     * Only the sell-all confirmation (dialog id 0) sells; the server error dialog (1000) closes.
     */
    override fun onPrimaryClick(dialogId: Int) {
        super.onPrimaryClick(dialogId)
        if (dialogId == 0) onSellAllClick()
    }

    /**
     * No dialog id is passed here, so which id onPrimaryClick receives depends on
     * ActionDialogFragment's own default.
     */
    fun showConfirmationDialog(
        title: String,
        summary: String,
        primaryButtonText: String,
        secondaryBtnText: String
    ) {
        ActionDialogFragment.newInstance(listener = this, icon = IconDrawableType.INFO_ICON,
            title = title, summary = summary, primaryButtonText = primaryButtonText,
            style = ButtonDrawableFactory, secondaryButtonText = secondaryBtnText)
            .show(supportFragmentManager, "RoundedCornerDialog")
    }

    fun displayEmptyState() {
        super.showServerErrorDialog()
    }

    override fun onSecondaryClick(dialogId: Int) {
        // Clear the entered amount
        view.amountInput.setText("0.00")
    }

    /**
     * Kept locally so later sell actions use this account, and also handed to the state manager.
     */
    override fun onAccountSelected(account: CheckingAccountsModel) {
        checkingAccount = account
        stateManager.postCheckingAccounts(account)
    }

    override fun onSellClick() {
        // Above the configured cut-off the user is offered to sell everything instead
        if (CurrencyFormatter.isAboveCutOff(sellAmount, getAccount()?.balance ?: 0.0,
                CryptoState.tradeWidgetConfigs.sellAllCutOffPercentage?.toDouble() ?: -1.0 * 100)){
            showConfirmationDialog(CryptoState.tradeWidgetConfigs.sellAllCutOffAlertHeadingText ?: getString(R.string.crypto_sell_all_title),
                CryptoState.tradeWidgetConfigs.sellAllCutOffAlertBodyText ?: getString(R.string.sell_all_cut_off_body),
                 CryptoState.tradeWidgetConfigs.sellAllButtonText ?: getString(R.string.crypto_sell_all),
                secondaryBtnText = getString(R.string.Btn_cancelDeposit))
            return
        }
        // checkingAccounts is lateinit and is only set once trade configs arrive. Reaching this
        // before then throws UninitializedPropertyAccessException. With no account picked, the
        // first checking account (or null) is kept as the selection.
        checkingAccount = checkingAccount ?: checkingAccounts.firstOrNull()
        // Amount-based sell; with no checking account at all, the id is empty, the label is built
        // from empty strings and the balance is 0.0.
        val model = InitialTransactionRequested(amount = sellAmount,
            checkingAccountName = AccountUtils.formatAccountLabel(checkingAccount?.accountName?: "", checkingAccount?.accountNumber ?: ""),
            checkingAccountId = checkingAccount?.accountId?: "",
            checkingAccountBalance = checkingAccount?.availableBalance?: 0.0,
            transactionSide = CryptoTransactionSide.SELL)
       routerInterface.navigateToTradeConfirm(this, model)
    }

    /**
     * Sells by quantity, the whole holding of the first crypto account, and skips the cut-off
     * check; it shares the lateinit precondition on checkingAccounts.
     */
    override fun onSellAllClick() {
        checkingAccount = checkingAccount ?: checkingAccounts.firstOrNull()
        routerInterface.navigateToTradeConfirm(this, InitialTransactionRequested(quantity = getCryptoQuantity(),
            checkingAccountName = AccountUtils.formatAccountLabel(checkingAccount?.accountName?: "", checkingAccount?.accountNumber ?: ""),
            checkingAccountId = checkingAccount?.accountId?: "",
            checkingAccountBalance = checkingAccount?.availableBalance?: 0.0,
            transactionSide = CryptoTransactionSide.SELL))
    }

    override fun onCheckingAccountClick() {
        showCheckingAccountSelector()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DependencyInjector.inject(this)
        view = SellBitcoinView(this, this, this, layoutInflater)
        // An empty string is used when the extra is absent; setupSellPanel later hands this id to
        // the balance fragment.
        accountID = intent.getStringExtra("ACCOUNT_ID") ?: ""
        setContentViewOrAppend(view.rootView, true)
        setupToolbar(view.toolbarLayout)
        // Within this class interactor is assigned only in observeStateManager, and only when the
        // navigator is non-null, so it must be set before this line runs.
        interactor.refreshAccounts()
    }

    /**
     * Stores the manager and wires each LiveData stream to a handler bound to this activity's
     * lifecycle, so updates stop when the activity is destroyed.
     */
    fun observeStateManager(stateManager: TradeConfigViewModel){
        this.stateManager = stateManager
        stateManager.navigator?.let { interactor = it }
        stateManager.observeLoading().observe(this){ applyEnabledState(it) }
        stateManager.observeContent().observe(this){ onDismissRequested(it) }
        stateManager.observeEmpty().observe(this){ onEmptyStateChanged(it) }
        stateManager.observeTradeConfigs().observe(this){ onTradeConfigsLoaded(it) }
        stateManager.observeCheckingAccounts().observe(this){ bindSelectedAccount(it) }
    }

    /**
     * Null configs are ignored. The panel is set up before checkingAccounts is assigned, and a
     * null account list leaves that field as it was.
     */
    private fun onTradeConfigsLoaded(tradeConfigs: UserTradeConfigsModel?) {
        tradeConfigs ?: return
        setupSellPanel()
        tradeConfigs.checkingAccounts?.let { checkingAccounts = it }
    }

    /**
     * The emitted loading flag is passed straight through as overlay visibility.
     */
    private fun applyEnabledState(enabled: Boolean) {
        view.setOverlayVisible(enabled)
    }

    /**
     * Only a true value re-renders the view; false does nothing.
     */
    private fun onDismissRequested(shouldDismiss: Boolean) {
        if (shouldDismiss) {
           view.render()
        }
    }

    private fun onEmptyStateChanged(isEmpty: Boolean) {
        if (isEmpty) displayEmptyState()
    }

    private fun bindSelectedAccount(model: CheckingAccountsModel?) {
        if(model != null) view.showCheckingAccount(model)
    }

    /**
     * Returns null when the account list is null or empty; otherwise it returns only the first
     * account.
     */
    private fun getAccount(): Account? {
        return CryptoState.cryptoUser.accounts?.let { accounts  ->
            accounts.firstOrNull()
        }
    }

    /**
     * A missing account counts as zero, which setupSellPanel uses to disable the sell-all button.
     */
    fun getCryptoQuantity(): Double {
        return getAccount()?.quantity ?: 0.0
    }

    /**
     * A new balance fragment is created on every call and replaces whatever is in the balance
     * container, with the account id passed under ACCOUNT_ID.
     */
    private fun showCryptoBalance(accountId: String ) {
        val fm = supportFragmentManager
        val bundle = Bundle()
        cryptoBalanceFragment = DraviDexFragment()
        bundle.putString("ACCOUNT_ID", accountId)
        cryptoBalanceFragment.arguments = bundle
        fm.beginTransaction().replace(view.balanceContainer.id, cryptoBalanceFragment).commit()
    }

    fun setupSellPanel() {
        setToolbarTitle(CryptoState.tradeWidgetConfigs.sellBitcoinPanelHeadingText ?: "")
        // The watcher is attached to the amount field before its streams are observed, so typed
        // input reaches handleAmountState and setSellAmount.
        amountTextWatcher = AmountTextWatcher(CryptoTransactionSide.SELL, view.amountInput, 0.0)
        view.amountInput.addTextChangedListener(amountTextWatcher)
        amountTextWatcher.validationState().observe(this) { handleAmountState(it) }
        amountTextWatcher.amountValue().observe(this){ setSellAmount(it) }
        // Called only after both observers are registered, so whatever state it publishes reaches
        // them.
        amountTextWatcher.validate()

        // Only an exact zero quantity disables sell-all; any positive holding leaves the button as
        // the view set it.
        if(getCryptoQuantity() == 0.0){
            view.setSellAllButtonEnabled(false)
        }
        showCryptoBalance(accountID)
    }

    private fun setSellAmount(amount: Double) {
        sellAmount = amount
    }

    /**
     * Cancelled enables the primary button, Empty disables it, and Pending also shows the amount
     * error; Loaded and Failed leave the view unchanged.
     */
    private fun handleAmountState(amountState: Status2) {
        when (amountState) {
            is Status2.Cancelled -> {
                view.hideBalanceError()
                view.setPrimaryButtonEnabled(true)
            }
            is Status2.Empty -> {
                view.hideBalanceError()
                view.setPrimaryButtonEnabled(false)
            }
            is Status2.Pending ->{
                view.hideBalanceError()
                view.showAmountError()
                view.setPrimaryButtonEnabled(false)
            }
            is Status2.Loaded -> {

            }
            is Status2.Failed -> {

            }
        }
    }


    private fun showCheckingAccountSelector(){
        // Defaults the selection to the first account before opening the sheet, so the sheet shows
        // a current choice; it needs checkingAccounts to be assigned already.
        checkingAccount = checkingAccount ?: checkingAccounts.firstOrNull()
        CheckingAccountSelectorSheet.newInstance(
            checkingAccounts = checkingAccounts,
            currentlySelectedAccount = checkingAccount,
            selectionListener = this
        ).show(supportFragmentManager, "CHECKING_ACCOUNT_SELECTOR_DIALOG_TAG")
    }
}
