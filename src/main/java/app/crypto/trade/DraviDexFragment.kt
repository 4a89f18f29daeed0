/*
 * Shows the user's crypto accounts in an accounts widget. When the host is a DraviDexController,
 * onCreateView asks the interactor to load the first account; otherwise it shows the cached
 * CryptoState.cryptoAccounts at once. observeStateManager connects the view model's loading,
 * account and error live data to the widget's spinner, the account display and the controller's
 * server error dialog. Button presses on dialogs opened through showRoundedCornerDialog come back
 * to this fragment.
 */
package app.crypto.trade

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.branding.theme.ButtonDrawableFactory
import app.crypto.CryptoState
import app.databinding.DraviDexBinding
import listener.DialogListener
import app.hub.ControllerBinder
import app.trade.state.TradingState
import app.trade.viewmodel.CryptoAccountViewModel
import app.ui2.BankingFragment
import com.banking.core.ui.dialogs.ActionDialogFragment
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.flow.base.controller.BaseController
import com.banking.nydig.flow.trade.controller.DraviDexController
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel
import crypto.accounts.CryptoAccountInteractor

class DraviDexFragment : BankingFragment(), RoundedDialogHost, DialogListener {

    private lateinit var binding: DraviDexBinding
    /**
     * Assigned only in observeStateManager, as is interactor.
     */
    private lateinit var stateManager: CryptoAccountViewModel
    private lateinit var interactor: CryptoAccountInteractor
    private lateinit var accountID: String


    /**
     * Observes with viewLifecycleOwner, so the fragment's view must already exist; the !! makes a
     * view model without an interactor fail at once.
     */
    internal fun observeStateManager(cryptoBalanceStateManager: CryptoAccountViewModel) {
        stateManager = cryptoBalanceStateManager
        interactor = cryptoBalanceStateManager.interactor!!

        stateManager.loadingLiveData.observe(viewLifecycleOwner) { loading ->
            if (loading) showLoading() else hideLoading()
        }

        stateManager.accountLiveData.observe(viewLifecycleOwner) {
            // Failed and Loading leave the widget untouched; only a loaded account list is shown,
            // and it also clears the spinner.
            when (it) {
                is TradingState.Failed, is TradingState.Loading -> {
                }
                is TradingState.CryptoUserAccounts -> {
                    showAccounts(it.cryptoUserAccounts)
                    hideLoading()
                }
            }
        }

        stateManager.visibleLiveData.observe(viewLifecycleOwner) {
            // A true value shows the server error dialog only when the activity is a
            // BaseController; false is ignored.
            if (it) {
                (activity as? BaseController)?.showServerErrorDialog()
            }
        }

    }

    override fun showLoading() {
        binding.accountsWidget.setLoading(true)
    }

    override fun hideLoading() {
        binding.accountsWidget.setLoading(false)
    }

    /**
     * The widget receives its data and view link before setUpWidget runs.
     */
    private fun showAccounts(cryptoUserAccounts: CryptoUserAccountResponseModel) {
        bindAccounts(cryptoUserAccounts)
        binding.accountsWidget.setUpWidget()
    }

    fun bindAccounts(cryptoUserAccounts: CryptoUserAccountResponseModel) {
        binding.accountsWidget.setAccountData(cryptoUserAccounts)
        binding.accountsWidget.setupView(this)
    }

    /**
     * Passing this as the listener sends the dialog's button presses back to onPrimaryClick and
     * onAction.
     */
    override fun showRoundedCornerDialog(title: String, summary: String, buttonText: String) {
        ActionDialogFragment.newInstance(
            dialogId = 6000,
            listener = this,
            style = ButtonDrawableFactory,
            icon = IconDrawableType.INFO_ICON,
            title = title,
            summary = summary,
            primaryButtonText = buttonText
        ).show(requireActivity().supportFragmentManager, "RoundedCornerDialog")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        ControllerBinder.setUpViewModel(this)
        binding = DraviDexBinding.inflate(inflater, container, false)
        // The first account's id, or an empty string when the user has no accounts.
        accountID = CryptoState.cryptoUser.accounts?.firstOrNull()?.id.orEmpty()

        // interactor is lateinit and only observeStateManager sets it, so this branch needs that
        // call to have happened already.
        if (activity is DraviDexController) {
            interactor.loadAccount(accountID)
        } else {
            showAccounts(CryptoState.cryptoAccounts)
        }

        return binding.root
    }

    /**
     * Only dialog id 1000 navigates back; other ids are ignored.
     */
    override fun onPrimaryClick(dialogId: Int) {
        if (dialogId == 1000) {
            onBack()
        }
    }

    override fun onAction(action: String) {
    }
}
