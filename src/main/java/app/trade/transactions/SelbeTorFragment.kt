/*
 * Shows a user's crypto transaction summaries, followed by disclaimer hyperlinks, plus an empty
 * state and an error dialog. onCreate injects the collaborators, and onViewCreated builds the
 * adapters and subscribes to the state manager's LiveData. Each onResume starts a fetch through
 * the interactor. Results come back through the observers to handleTransactionsResponse,
 * setLoading and showErrorDialog. The binding exists only between onCreateView and onDestroyView,
 * so every view update goes through a null-safe call.
 */
package app.trade.transactions

import app.ui2.BankingFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.ConcatAdapter
import app.branding.theme.ButtonDrawableFactory
import app.crypto.CryptoState
import listener.DialogListener
import app.hyperlinks.HyperlinkTextAdapter
import app.navigation2.AppNavigator
import links.ActionHandler
import app.trade.injection.SelbeTorInjector
import app.trade.interactor.DraviDexInteractor
import app.trade.transactions.state.CryptoStateManager
import com.banking.core.ui.dialogs.ActionDialogFragment
import com.banking.nydig.R
import com.banking.nydig.databinding.FragmentCryptoTransactionsBinding
import com.banking.nydig.flow.trade.controller.DraviDexController
import com.banking.nydig.network.models.RoundedCornerDialogContents
import com.banking.nydig.network.models.response.CryptoTransactionSummaryModel
import com.banking.nydig.network.models.response.SelbeTorResponseModel
import selbetor.CryptoTransactionAdapter
import logging.Logger

class SelbeTorFragment : BankingFragment() {
    /**
     * One listener is shared by every error dialog; the primary and custom-action buttons only
     * log.
     */
    private val dialogListener = DialogButtonListener()
    private class DialogButtonListener : DialogListener {
        override fun onSecondaryClick(i: Int) {
            // Defers to the DialogListener interface's default handling of the secondary button.
            super.onSecondaryClick(i)
        }
        
        override fun onPrimaryClick(dialogId: Int) {
            Logger.log("Primary dialog button clicked")
        }
        
        override fun onAction(action: String) {
            Logger.log("Custom dialog button clicked, action = %s", action)
        }
    }
    
    var binding: FragmentCryptoTransactionsBinding? = null

    /**
     * Must be set before onResume calls loadTransactions or a row is clicked, otherwise the access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var interactor: DraviDexInteractor
    lateinit var router: AppNavigator
    /**
     * Must be set through setStateManager before onViewCreated runs observeState.
     */
    private lateinit var stateManager: CryptoStateManager
    /** Concatenated adapter containing the transactions and other controls, such as hyperlinks */
    lateinit var concatAdapter: ConcatAdapter
    /** Adapter containing the summary list of a user's transactions */
    lateinit var transactionsAdapter: CryptoTransactionAdapter
    
    fun setInteractor(intr: DraviDexInteractor) {
        interactor = intr
    }
    
    fun setStateManager(stMgr: CryptoStateManager) {
        stateManager = stMgr
    }
    
    override fun injectFragment() {
        // On attach, before onCreate: the fragment component sets router for SelbeTorInjector.
        if (!injected) {
            // The flag is set before injecting, so repeated attach calls inject only once.
            injected = true
            (generatedComponent() as TransactionsCallback).inject(this)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        SelbeTorInjector.inject(this)
    }
    
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val inflatedBinding = FragmentCryptoTransactionsBinding.inflate(inflater)
        val root: LinearLayout = inflatedBinding.root
        binding = inflatedBinding
        return root
    }
    
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // transactionsListener is already initialized here, because property initializers run when
        // the fragment is constructed.
        transactionsAdapter = CryptoTransactionAdapter(transactionsListener)
        val tradeWidgetConfigs = CryptoState.tradeWidgetConfigs
        // Missing disclaimers become empty strings, so the text views below are cleared rather
        // than keeping stale text.
        val balanceDisclaimerString = tradeWidgetConfigs.balanceDisclaimer ?: ""
        val fiatDisclaimerString = tradeWidgetConfigs.fiDisclaimer ?: ""
        
        // Empty disclaimers are dropped so the hyperlink adapter gets no blank rows; for example a
        // balance disclaimer with a null fiat one gives a one-item list.
        val disclaimerList = listOf(balanceDisclaimerString, fiatDisclaimerString).filterNot { it.isEmpty() }
        // The hosting activity must implement ActionHandler, otherwise this cast throws
        // ClassCastException.
        val disclaimerAdapter = HyperlinkTextAdapter(disclaimerList, requireActivity() as ActionHandler)
        // Transaction rows come first, with the disclaimer rows appended after them in the same
        // list.
        concatAdapter = ConcatAdapter(transactionsAdapter, disclaimerAdapter)
        binding?.apply {
            transactionList.adapter = concatAdapter
            emptyStateTextview.text = (tradeWidgetConfigs.transactionsEmptyStateTitle ?: "")
            balanceDisclaimerTextview.text = balanceDisclaimerString
            fiatDisclaimerTextview.text = fiatDisclaimerString
        }
        // Subscribing after the adapters exist matters, because the handlers call submitList on
        // transactionsAdapter.
        observeState()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }
    
    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is refreshed after returning from another screen.
        loadTransactions()
    }
    
    fun handleTransactionsResponse(selbeTorResponseModel: SelbeTorResponseModel?) {
        setLoading(false)
        // If we have no transactions, show the empty state
        if (selbeTorResponseModel == null || selbeTorResponseModel.transactions.isNullOrEmpty()) {
            showEmptyState()
            return
        }
        showTransactionList(selbeTorResponseModel.transactions)
    }
    
    /**
     * Fetch the latest transactions
     */
    fun loadTransactions() {
        setLoading(true)
        interactor.fetchTransactions()
    }
    
    /**
     * Show the list of transaction summaries
     */
    fun showTransactionList(list: List<CryptoTransactionSummaryModel?>?) {
        setLoading(false)
        binding?.apply {
            emptyStateContainer.visibility = View.GONE
            transactionList.visibility = View.VISIBLE
        }
        // The adapter diffs the submitted list against its current one.
        transactionsAdapter.submitList(list)
    }
    
    fun showErrorDialog(errorModel: RoundedCornerDialogContents?) {
        // A null model shows nothing. Each missing field falls back to a string resource or the
        // default button style, and the dialog id is handed back to dialogListener.
        errorModel?.let {
            ActionDialogFragment.newInstance(
                23462,
                dialogListener,
                it.icon,
                title = errorModel.title ?: getString(R.string.nydig_server_error_title),
                summary = errorModel.summary ?: getString(R.string.nydig_server_error_summary),
                primaryButtonText = errorModel.primaryButtonText ?: getString(R.string.nydig_dialog_ok),
                style = errorModel.style ?: ButtonDrawableFactory
            ).show(childFragmentManager, "RoundedCornerDialog")
        }
    }
    
    /**
     * Show the "no transactions" empty state
     */
    fun showEmptyState() {
        binding?.apply {
            emptyStateContainer.visibility = View.VISIBLE
            transactionList.visibility = View.GONE
        }
    }
    
    fun setLoading(isLoading: Boolean) {
        // Starting a load hides the empty state; finishing one does not restore it, because
        // handleTransactionsResponse decides what to show.
        if (isLoading) {
            binding?.emptyStateContainer?.visibility = View.GONE
            (activity as? DraviDexController)?.showLoadingDialog2()
        } else {
            (activity as? DraviDexController)?.dismissLoadingDialog3()
        }
    }
    
    fun observeState() {
        // The not-null assertion throws if the loading LiveData ever emits null.
        stateManager.loadingState().observe(viewLifecycleOwner, FunctionObserver<Boolean?> { isLoading ->
            setLoading(isLoading!!)
        })
        stateManager.transactionsResponse().observe(viewLifecycleOwner, FunctionObserver<SelbeTorResponseModel?> { response ->
            handleTransactionsResponse(response)
        })
        stateManager.errorDialogContents().observe(viewLifecycleOwner, FunctionObserver<RoundedCornerDialogContents?> { errorModel ->
            showErrorDialog(errorModel)
        })
    }
    
    val transactionsListener: CryptoTransactionAdapter.ClickListenerFactory = object : CryptoTransactionAdapter.ClickListenerFactory {
        override fun createClickListener(item: CryptoTransactionSummaryModel): View.OnClickListener {
            return View.OnClickListener { _ ->
                item?.let {
                    // Whether the item has an associated voided transaction is checked against the
                    // adapter's whole current list at click time.
                    interactor.openTransactionDetails(requireContext(), item.id, item.hasAssociatedVoidedTransaction(transactionsAdapter.currentList))
                }
            }
        }
    }
}
