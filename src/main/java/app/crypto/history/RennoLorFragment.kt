/*
 * Shows a crypto asset's historical value in a widget and reacts to what the user does with it.
 * Data comes from the interactor, which is the state manager's dataSource, and is requested for
 * the current lookback window. Results come back through the state manager's LiveData to
 * onHistoricalResponse, and loading flags toggle the host's loading dialog. Widget callbacks
 * through RennoLorListener reload the data, change the window, open the buy or sell flows with
 * accountID, or show a price info dialog. bindStateManager has to run before onViewCreated,
 * because onViewCreated reads the lateinit interactor.
 */
package app.crypto.history

import app.ui2.BankingFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.branding.theme.ButtonDrawableFactory
import app.crypto.CryptoState
import rennolor.CryptoHistoricalViewModel
import app.rennolor.CryptoHistoricalActions
import app.databinding.RennoLorBinding
import listener.DialogListener
import app.navigation2.AppNavigator
import app.viewmodel.ControllerViewModelBinder
import com.banking.core.ui.dialogs.ActionDialogFragment
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.flow.trade.controller.DraviDexController
import com.banking.nydig.flow.tradedashboard.model.CryptoHistoricalValueResponse
import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand
import com.banking.nydig.network.models.response.Account
import com.banking.nydig.network.models.response.trading.CryptoHistoricalDataResponseModel

class RennoLorFragment() : BankingFragment(), RennoLorListener, DialogListener {

    lateinit var binding: RennoLorBinding
    lateinit var stateManager: CryptoHistoricalViewModel
    lateinit var interactor: CryptoHistoricalActions
    /**
     * Set in onCreateView from the crypto user's first account. It is empty when there are no
     * accounts, and both navigation calls pass it on unchanged.
     */
    lateinit var accountID: String
    /**
     * Starts at DAY and changes only in onLookbackSelected, so reloads from loadHistory and
     * onViewCreated keep the range the user chose.
     */
    private var lookback = GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum.DAY
    lateinit var routerInterface: AppNavigator

    /**
     * NotInitialized leaves the widget unchanged. NoValue and Error both show the empty state.
     * Success passes its data model to the widget.
     */
    private fun onHistoricalResponse(response: CryptoHistoricalValueResponse) {
        when (response) {
            is CryptoHistoricalValueResponse.NotInitialized -> {}
            is CryptoHistoricalValueResponse.NoValue -> showEmptyState()
            is CryptoHistoricalValueResponse.Error -> showEmptyState()
            is CryptoHistoricalValueResponse.Success -> showHistoricalData(response.cryptoHistoricalData)
        }
    }

    private fun toggleTradeLoading(booleanValue: Boolean) {
        // The loading dialog appears only when the host activity is a DraviDexController;
        // otherwise the call is ignored.
        if(booleanValue) {
            (activity as? DraviDexController)?.showLoadingDialog2()
        } else {
            (activity as? DraviDexController)?.dismissLoadingDialog3()
        }
    }

    private fun showEmptyState() {
        binding.rennoLorWidget.showNoDataState()
    }

    override fun onPrimaryClick(dialogId: Int) {
        when (dialogId) {
            // Only dialog 1000 reloads the history; the price info dialog uses id 2000, so
            // dismissing it does nothing here.
            1000 -> {
                loadHistory()
            }
        }
    }
    override fun onAction(action: String) {}

    fun showHistoricalData(cryptoHistoricalData: CryptoHistoricalDataResponseModel) {
        binding.rennoLorWidget.showHistoricalData(cryptoHistoricalData)
    }

    /**
     * This method sets interactor from the state manager's dataSource. The non-null assertion
     * throws if dataSource is null, and any later load would fail the same way, because interactor
     * stays unset.
     */
    fun bindStateManager(stateManager: CryptoHistoricalViewModel) {
        this.stateManager = stateManager
        this.interactor = stateManager.dataSource!!

        // The view's lifecycle owns these observers, so updates stop once the view is destroyed.
        stateManager.historicalValueLiveData.observe(viewLifecycleOwner, {
            onHistoricalResponse(it)
        })


        stateManager.loadingState.observe(viewLifecycleOwner, {
            toggleTradeLoading(it)
        })
    }

    companion object {}

    override fun injectFragment() {
        // On attach: the fragment component sets routerInterface and the base fields.
        if (!injected) {
            // The flag is set before injecting, so a repeated call returns without injecting a
            // second time.
            injected = true
            (generatedComponent() as HistoryCallback).inject(this)
        }
    }

    override fun loadHistory() {
        interactor.loadHistoricalData(lookback)
    }

    /**
     * The window is stored before the request, so a later reload from loadHistory or dialog 1000
     * asks for the same range.
     */
    override fun onLookbackSelected(lookbackValue: GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum) {
        lookback = lookbackValue
        interactor.loadHistoricalData(lookback)
    }
    /**
     * Account details open the sell flow, while openAccountTrading opens the buy flow. Both pass
     * accountID.
     */
    override fun openAccountDetails() {
        routerInterface.navigateToCryptoSell(requireActivity(), accountID)
    }

    /**
     * Id 2000 tags this dialog. The heading, tooltip and button text all come from the shared
     * trade widget configs, and the fragment is passed as the dialog's listener.
     */
    override fun showPriceInfoDialog() {
            val dialog = ActionDialogFragment.newInstance(
                2000,
                this,
                IconDrawableType.INFO_ICON,
                null,
                null,
                CryptoState.instance.tradeWidgetConfigs.priceHeadingText,
                CryptoState.instance.tradeWidgetConfigs.priceTooltip,
                null,
                CryptoState.instance.tradeWidgetConfigs.actionRestrictedButtonText,
                ButtonDrawableFactory,
                null
            )

            dialog.show(
                requireActivity().supportFragmentManager,
                "RoundedCornerDialog"
            )
    }
    /**
     * Calls ControllerViewModelBinder.attachViewModel before inflating. The account id is resolved
     * here, so it is set before onViewCreated registers the widget callbacks that navigate with
     * it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ControllerViewModelBinder.attachViewModel(this)
        val allAccounts: List<Account>? = CryptoState.instance.cryptoUser.accounts
        val accountToShow: Account? = allAccounts?.firstOrNull()
        // For example, if accounts is null or an empty list, accountID becomes the empty string.
        accountID = accountToShow?.id ?: ""
        binding = RennoLorBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The fragment is registered as the widget's listener and the widget is configured before the
     * first request for the current lookback is sent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.rennoLorWidget.setupViewListener(this)
        binding.rennoLorWidget.setUpWidget(CryptoState.instance.tradeWidgetConfigs)
        interactor.loadHistoricalData(lookback)
    }

    override fun openAccountTrading() {
        routerInterface.navigateToCryptoBuy(requireActivity(), accountID)
    }
}
