/*
 * Drives the crypto trade screen as a chain of loads. onCreate shows a loading dialog and requests
 * trade widget configs, and each LiveData result observed in bindStateManager decides the next
 * request or an error dialog. A successful widget config load fills the trade view and requests
 * user trade configs. A true accepted value requests the crypto currency user; success shows the
 * balance fragment and requests crypto configs, and a missing user routes to onboarding.
 * CryptoState.instance holds the shared widget configs that the views, dialogs and error texts
 * read, and dialog ids tie each dialog to its handling in onPrimaryClick and onSecondaryClick.
 */
package com.banking.nydig.flow.trade.controller

import app.crypto.trade.DraviDexFragment
import android.os.Bundle
import androidx.fragment.app.commit
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import com.banking.nydig.network.models.RoundedCornerDialogContents
import dagger.hilt.android.AndroidEntryPoint
import db.ActivityInjector
import app.trade.transactions.SelbeTorFragment
import fb.NavigationDialogHost
import app.crypto.CryptoState
import dravidex.TradeConfigActions
import trade.TradeViewModel
import javax.inject.Inject
import listener.DialogListener
import app.navigation2.AppNavigator
import app.crypto.history.RennoLorFragment
import y9.ActivityDraviDexBinding

@AndroidEntryPoint
class DraviDexController: InfoUpdatesBaseController(),
    NavigationDialogHost, DialogListener {
    /**
     * Set only by bindStateManager from the view model's repository, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interactor: TradeConfigActions
    lateinit var stateManager: TradeViewModel
    lateinit var activityBinding: ActivityDraviDexBinding
    /**
     * Reassigned to a new instance each time showCryptoBalanceFragment runs.
     */
    lateinit var cryptoBalanceFragment: DraviDexFragment

    @Inject
    lateinit var routerInterface: AppNavigator

    override fun getCurrentNavigationItem() = StaticNavigationItem.NYDIG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityInjector.inject(this)
        activityBinding = ActivityDraviDexBinding.inflate(layoutInflater)
        setContentViewOrAppend(activityBinding.root, true)
        activityBinding.run { setupToolbar(toolbarLayout) }
        showLoadingDialog2()
        // interactor is lateinit, so it must already be bound through bindStateManager by this
        // point. The loading dialog shown above is dismissed only when the loading observer
        // receives false.
        interactor.loadTradeWidgetConfigs()
    }

    override fun finish() {
        // Removes the loading observer before finishing, so later loading values no longer show or
        // dismiss the loading dialog on a closing activity.
        stateManager.loading.removeObservers(this)
        super.finish()
    }

    private fun updateTradeView() {
        activityBinding
            .tradeView.setTradingWidgetModel(CryptoState.instance.tradeWidgetConfigs)
    }

    /**
     * A missing extra counts as true, so the speedbump is shown unless the caller passes false.
     */
    fun shouldShowSpeedbump() = intent.getBooleanExtra(SHOULD_SHOW_SPEEDBUMP_KEY, true)

    fun showSpeedbumpDialog() {
        // Three conditions must all hold: the intent flag, the feature flag, and a non-null modal
        // title and text. Otherwise nothing is shown. Null button texts fall back to the string
        // resources.
        if (shouldShowSpeedbump() &&
            CryptoState.instance.featureConfigs.isNydigSpeedbumpEnabled
        ) {
            with(CryptoState.instance.tradeWidgetConfigs) {
                if (nydigModalTitle != null &&
                    nydigModalText != null
                        ) {
                    showRoundedCornerDialog(
                        RoundedCornerDialogContents(
                        dialogId = SPEEDBUMP_DISMISS_ID,
                        customIconResId = R.drawable.ic_bitcoin ,
                        customIconSizeResId = R.dimen.speedbump_icon_size,
                        title = nydigModalTitle,
                        summary = nydigModalText,
                        primaryButtonText = continueButtonText ?: getString(R.string.crypto_continue),
                        secondaryButtonText = cancelButtonText ?: getString(R.string.crypto_cancel),
                    )

                    )
                }
            }
        }
    }

    /**
     * Only the summary, cashout and invalid address ids finish the activity. Other ids, such as
     * the speedbump id or 9000, 10000 and 11000 from handleUserTradeConfigs, take no action here.
     */
    override fun onPrimaryClick(dialogId: Int) {
        when (dialogId) {
            CRYPTO_SUMMARY_DISMISS_ID,
            CRYPTO_LINK_CASHOUT_ERROR,
            CRYPTO_INVALID_ADDRESS_DISMISS_ID -> finish()
        }
    }

    override fun onSecondaryClick(dialogId: Int) {
        // The speedbump's secondary (cancel) button leaves the screen through back navigation.
        if (dialogId == SPEEDBUMP_DISMISS_ID) onBackPressed()
    }

    fun routeToOnboarding() {
        routerInterface.navigateToCryptoRegistration(this)
        // Finishing right after navigating keeps this screen from staying open behind the
        // registration flow.
        finish()
    }
    /**
     * Every error dialog shares one title and takes its button text from the shared widget
     * configs. The id decides what onPrimaryClick does with the dialog.
     */
    private fun showErrorDialog(id: Int,summary: String?) {
        showRoundedCornerDialog(
            RoundedCornerDialogContents(
                dialogId = id,
                icon = IconDrawableType.ERROR_ICON,
                title = getString(R.string.nydig_unable_to_trade_bitcoin_title),
                summary = summary,
                primaryButtonText = CryptoState.instance.tradeWidgetConfigs.actionRestrictedButtonText,
            )
        )
    }


    fun bindStateManager(draviDexStateManager: TradeViewModel) = with(draviDexStateManager) {
        stateManager = draviDexStateManager
        // repository!! throws NullPointerException when the view model has no repository, before
        // any observer is registered.
        interactor = repository!!
        // Each observer is tied to this activity's lifecycle, so callbacks arrive only while it is
        // active and stop once it is destroyed.
        loading.observe(this@DraviDexController) { isLoading ->
            if (isLoading) showLoadingDialog2() else dismissLoadingDialog3()
        }
        dismissed.observe(this@DraviDexController) { isDismissed ->
            if (isDismissed) showGenericError()
        }
        // A true value starts the user lookup, and false does nothing.
        accepted.observe(this@DraviDexController) { canTradeCrypto ->
            if (canTradeCrypto) interactor.getCryptoCurrencyUser()
        }
        cryptoCurrencyUser.observe(this@DraviDexController) {
            handleCryptoCurrencyUser(it)
        }
        tradeWidgetConfig.observe(this@DraviDexController) {
            handleTradeWidgetConfigs(it)
        }
        userTradeConfigs.observe(this@DraviDexController) {
            handleUserTradeConfigs(it)
        }
        speedbumpReady.observe(this@DraviDexController) {
            handleSpeedbumpRequest(it)
        }
    }

    /**
     * NotInitialized is ignored. Success sets a fixed title, shows the balance fragment and then
     * requests crypto configs.
     */
    private fun handleCryptoCurrencyUser(response: CryptoCurrencyUserResponse) = when (response) {
        is CryptoCurrencyUserResponse.NotInitialized -> Unit
        is CryptoCurrencyUserResponse.ServerError -> showGenericError()
        is CryptoCurrencyUserResponse.Success -> {
            setToolbarTitle("Trade Bitcoin")
            showCryptoBalanceFragment()
            interactor.loadCryptoConfigs()
        }
        is CryptoCurrencyUserResponse.UserDoesNotExist -> routeToOnboarding()
    }

    private fun handleSpeedbumpRequest(showSpeedbump: Boolean) {
        if (showSpeedbump) showSpeedbumpDialog()
    }

    /**
     * On success the views are built from the CryptoState widget configs before user trade configs
     * are requested.
     */
    private fun handleTradeWidgetConfigs(response: TradeWidgetConfigsResponse) = when (response) {
        is TradeWidgetConfigsResponse.NotInitialized -> Unit
        is TradeWidgetConfigsResponse.ServerError -> showGenericError()
        is TradeWidgetConfigsResponse.Success -> {
            updateTradeView()
            setupViews()
            interactor.loadUserTradeConfigs()
        }
    }

    private fun handleUserTradeConfigs(response: UserTradeConfigsResponse) {
        // Each eligibility failure maps to its own dialog id and text field from the widget
        // configs. Success and NotInitialized do nothing.
        when(response){
            is UserTradeConfigsResponse.NotInitialized -> Unit
            is UserTradeConfigsResponse.ServerError -> showGenericError()
            is UserTradeConfigsResponse.InvalidAddress -> showErrorDialog(CRYPTO_INVALID_ADDRESS_DISMISS_ID, CryptoState.instance.tradeWidgetConfigs.invalidAddressText)
            is UserTradeConfigsResponse.InvalidCheckingAccount -> showErrorDialog(CRYPTO_LINK_CASHOUT_ERROR,CryptoState.instance.tradeWidgetConfigs.invalidAccountText)
            is UserTradeConfigsResponse.IsNotSellEligible -> showErrorDialog(9000,CryptoState.instance.tradeWidgetConfigs.invalidSellText)
            is UserTradeConfigsResponse.IsNotBuyEligible -> showErrorDialog(10000,CryptoState.instance.tradeWidgetConfigs.invalidBuyText)
            is UserTradeConfigsResponse.IsNotBuyAndSellEligible -> showErrorDialog(11000,CryptoState.instance.tradeWidgetConfigs.invalidBuySellText)
            is UserTradeConfigsResponse.Success -> Unit
        }
    }

    fun showCryptoBalanceFragment() {
        cryptoBalanceFragment = DraviDexFragment()
        // replace drops any fragment already in the container, so repeated calls leave one balance
        // fragment showing.
        supportFragmentManager.commit {
            replace(activityBinding.fragmentContainer.id, cryptoBalanceFragment)
        }
    }

    fun setupViews() {
        activityBinding.tradeView.setUpView(CryptoState.instance.tradeWidgetConfigs, this)
        // Constructor references act as page factories, in order: RennoLorFragment, then
        // SelbeTorFragment.
        activityBinding.tradeView.setUpViewPager(
            this,
            listOf(
            ::RennoLorFragment,
            ::SelbeTorFragment
            ))
    }


    fun showGenericError() {
        super.showServerErrorDialog()
    }
    companion object {
        /**
         * These ids are matched in onPrimaryClick. They must stay distinct from 9000, 10000, 11000
         * and the speedbump id so each dialog keeps its own click handling.
         */
        private const val CRYPTO_SUMMARY_DISMISS_ID = 1000
        private const val CRYPTO_INVALID_ADDRESS_DISMISS_ID = 7000
        private const val CRYPTO_LINK_CASHOUT_ERROR = 8000

        private const val SPEEDBUMP_DISMISS_ID = 12367
        private const val SHOULD_SHOW_SPEEDBUMP_KEY = "should-show-speedbump"
    }
}
