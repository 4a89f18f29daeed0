/*
 * Shows the remote check deposits kept in the session as a sorted list, or a message when history
 * is switched off, empty or failed to load. onCreateView binds and styles the views;
 * onActivityCreated then chooses between the shutoff message, a fresh load, or redrawing from a
 * saved dataState. loadHistory starts the request and shows the spinner, and the request ends
 * through onRefreshRequested, which draws the list, or canShowErrorDialog, which draws the
 * unavailable message. dataState is the only value written to the saved Bundle. When several TIN
 * accounts exist, a card opens a bottom sheet that stores the chosen account in the session and
 * reopens the deposit flow.
 */
package com.banking.bankinglibrary.activities.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.BankingFragment
import app.session.SessionState
import adapters.TinSpinnerAdapter
import adapters.CheckHistoryAdapter
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.EnsentaModernUIHistoryDetailActivity
import com.banking.bankinglibrary.activities.RDCGetStartedActivity
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.components.ExpandedBottomSheetDialog
import com.banking.bankinglibrary.model.JSON.userConfiguration.RDCConfiguration
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCTransactionDataContainer
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositTransaction
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount
import com.banking.bankinglibrary.model.request.beans.RDCTransactionInfoObj
import com.banking.bankinglibrary.utils.RemoteDepositUtils
import com.banking.bankinglibrary.utils.ThemeResolver
import com.google.android.material.card.MaterialCardView
import logging.Logger
import config.ConfigProvider
import java.util.Collections

class CheckHistoryFragment : BankingFragment() {

    private lateinit var progressBar: ProgressBar
    private lateinit var checkHistoryRecyclerView: RecyclerView
    private lateinit var historyUnavailableMessage: TextView
    private lateinit var historyUnavailableIcon: ImageView
    private lateinit var historyUnavailableLayout: LinearLayout
    /**
     * Built on the first non-empty list and reused afterwards through setChecks, so the click
     * listener is attached only once.
     */
    private var adapter: CheckHistoryAdapter? = null

    private lateinit var mTinCard: MaterialCardView
    private lateinit var mSelectedTinTextView: TextView
    /**
     * Set only by setupTinSelector, and only when TIN is enabled and the session holds TIN
     * accounts; showTinPicker force-unwraps this and tinAccounts, so both must be non-null before
     * the picker opens.
     */
    private var selectedTinAccount: TINAccount? = null
    private var tinAccounts: List<TINAccount>? = null

    // 1: data shown, 2: history unavailable, 3: request in progress
    private var dataState = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.ensenta_modern_ui_check_history_fragment, container, false)
        // requireViewById throws if an id is missing from the layout, so every lateinit view field
        // is set before onCreateView returns.
        checkHistoryRecyclerView = view.requireViewById(R.id.recycler_check_history)
        historyUnavailableMessage = view.requireViewById(R.id.history_unavailable_message)
        historyUnavailableIcon = view.requireViewById(R.id.rdc_no_history_icon)
        historyUnavailableLayout = view.requireViewById(R.id.rdc_no_history_layout)

        //One Tin stuff
        mSelectedTinTextView = view.requireViewById(R.id.check_deposit_selected_tin_value)
        mTinCard = view.requireViewById(R.id.check_deposit_tin_row)

        progressBar = view.requireViewById(R.id.transactionPBar)
        checkHistoryRecyclerView.layoutManager = LinearLayoutManager(context)
        val brandingTheme =
            MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)
        // Colors and typeface come from ThemeResolver, while text size and the message background
        // come from the light branding theme.
        var theme = ThemeResolver
        // Colors the host activity's whole window, not only this fragment's view.
        getActivityWindow().decorView.setBackgroundColor(theme.primaryColor)
        historyUnavailableMessage.setTextColor(theme.getPrimaryButtonTextColor())
        historyUnavailableMessage.typeface = theme.getTypefaceForWeight()
        historyUnavailableMessage.textSize = brandingTheme.typography.body1.fontSize
        historyUnavailableLayout.setBackgroundColor(brandingTheme.backgroundPalette.first)
        return view
    }

    /**
     * Decides what to draw when the fragment is created or recreated, and shows the TIN card first
     * when there are several TIN accounts.
     */
    @Deprecated("Deprecated in Java")
    @Suppress("ComplexCondition")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isSessionActive()) {
            setNavigationVisibility(0)
        }

        if (RemoteDepositUtils.hasMultipleTinAccounts()) {
            setupTinSelector()
        }

        // Checked before any saved state, so while the switch is on a recreated fragment never
        // shows a restored list or spinner.
        if (ConfigProvider.get(RDCConfiguration::class.java).depositHistory.isShutOffSwitch) {
            showHistoryUnavailable()
        } else {
            if (savedInstanceState == null) {
                loadHistory()
            } else {
                // A Bundle without the key yields -1, which falls to the else branch and draws the
                // list from whatever the session container holds.
                dataState = savedInstanceState.getInt(KEY_DATA_STATE, -1)
                when (dataState) {
                    1 -> showHistoryList()
                    2 -> showHistoryUnavailable()
                    // Restoring state 3 only makes the spinner visible; no request is started on
                    // this path.
                    3 -> progressBar.visibility =
                        View.VISIBLE

                    else -> showHistoryList()
                }
            }
        }
    }

    /**
     * Ends the loading state: hides the spinner, records state 1 and redraws from the session
     * container. If the container is empty, showNoHistory runs while dataState stays 1, so a
     * recreation draws the no-history message again.
     */
    override fun onRefreshRequested() {
        progressBar.visibility = View.GONE
        dataState = 1
        showHistoryList()
    }

    override fun retryAction() {
    }

    /**
     * Reads the shutoff switch again and sends a request carrying the session's login id;
     * dataState becomes 3 only after the request is started.
     */
    private fun loadHistory() {
        val historyAvailability = ConfigProvider.get(RDCConfiguration::class.java).depositHistory
        if (!historyAvailability.isShutOffSwitch) {
            val request = RDCTransactionInfoObj()
            request.rdcSessionId = SessionState.getInstance().loginId
            startLoadingRequest(request)
            dataState = 3
            progressBar.visibility = View.VISIBLE
        }
    }

    /**
     * On the error path it shows the unavailable message, hides the spinner and records state 2 so
     * that recreation shows the same message.
     */
    override fun canShowErrorDialog(): Boolean {
        showHistoryUnavailable()
        progressBar.visibility = View.GONE
        dataState = 2
        return false
    }

    private fun showHistoryUnavailable() {
        historyUnavailableMessage.setText(R.string.history_unavailable)
        historyUnavailableMessage.visibility = View.VISIBLE
        historyUnavailableIcon.visibility = View.VISIBLE
        historyUnavailableLayout.visibility = View.VISIBLE
        checkHistoryRecyclerView.visibility = View.GONE
    }

    /**
     * Uses the same views as showHistoryUnavailable with different text, and leaves dataState
     * unchanged.
     */
    private fun showNoHistory() {
        historyUnavailableMessage.setText(R.string.ensenta_modern_ui_no_history)
        historyUnavailableMessage.visibility = View.VISIBLE
        historyUnavailableIcon.visibility = View.VISIBLE
        historyUnavailableLayout.visibility = View.VISIBLE
        checkHistoryRecyclerView.visibility = View.GONE
    }

    private fun showHistoryList() {
        // A missing container and a null list both become an empty list, which leads to
        // showNoHistory.
        var transactionList =
            (SessionState.getInstance()
                .getDataContainer(
                    RDCTransactionDataContainer::class.java.name
                ) as RDCTransactionDataContainer?)?.remoteDepositTransactionsList
                ?: ArrayList()

        if (transactionList.isNotEmpty()) {
            // Sorted with TransactionComparator on every call before the list reaches the adapter.
            Collections.sort(transactionList, RemoteDepositUtils.TransactionComparator())
            Logger.shared.log("The sorted data is: %s", transactionList)
            // The first non-empty list creates and attaches the adapter; later calls only replace
            // its items.
            if (adapter == null){
                adapter = CheckHistoryAdapter(
                    requireContext(),
                    transactionList,
                    object : CheckHistoryAdapter.OnCheckClickListener {
                        override fun onCheckClicked(transaction: RemoteDepositTransaction) {
                            openTransactionDetail(transaction)
                        }
                    }
                )
                checkHistoryRecyclerView.adapter = adapter
            }
            else {
                adapter!!.setChecks(transactionList)
            }
            historyUnavailableMessage.visibility = View.GONE
            historyUnavailableIcon.visibility = View.GONE
            historyUnavailableLayout.visibility = View.GONE
            checkHistoryRecyclerView.visibility = View.VISIBLE
        } else {
            showNoHistory()
        }
    }

    /**
     * Only dataState is saved; the transactions are read from SessionState again when the view is
     * redrawn.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_DATA_STATE, dataState)
    }

    /**
     * The transaction, which may be null, is passed to the detail screen under the
     * "RDC_SELECTED_TRANSACTION" extra.
     */
    fun openTransactionDetail(transaction: RemoteDepositTransaction?) {
        val intent = Intent(activity, EnsentaModernUIHistoryDetailActivity::class.java)
        intent.putExtra("RDC_SELECTED_TRANSACTION", transaction)
        startActivity(intent)
    }

    /**
     * Opens a bottom sheet listing the active TIN accounts, with the current one passed to the
     * adapter as the selection.
     */
    fun showTinPicker() {
        val strTitle = getString(R.string.select_a_tin)
        val dialog =
            ExpandedBottomSheetDialog(
                requireContext(),
                R.style.BottomSheetDialogModelTheme
            )
        val view = layoutInflater.inflate(R.layout.ensenta_modern_ui_transfer_popup_layout, null)
        dialog.setContentView(view)
        val list = view.findViewById<ListView>(R.id.list)

        val txtDialogTitle =
            view.findViewById<TextView>(R.id.title)
        with(ThemeResolver) {
            txtDialogTitle.setTextColor(getPrimaryButtonColor())
            txtDialogTitle.typeface = getTypefaceForWeight()
            txtDialogTitle.text = strTitle
        }
        list.adapter =
            TinSpinnerAdapter(requireActivity(), R.id.tin_location, tinAccounts!!, selectedTinAccount!!)
        // Reads the tapped row's tag as a TINAccount, so the adapter must tag each row with its
        // account; the choice is written to the session before the deposit screen restarts.
        list.onItemClickListener =
            AdapterView.OnItemClickListener { _, itemView, _, _ ->
                SessionState
                    .getInstance()
                    .tinAccounts
                    .selectedTINAccountForRDC =
                    itemView.tag as TINAccount
                val intent = Intent(getHostContext(), RDCGetStartedActivity::class.java)
                // SINGLE_TOP with REORDER_TO_FRONT brings an existing RDCGetStartedActivity
                // forward instead of stacking a new one, and the extras ask it to open history
                // from the bottom navigation.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                intent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", true)
                intent.putExtra("KEY_SHOW_HISTORY", true)
                startActivity(intent)
                finishScreen()
                // The dialog is dismissed 200 ms later on the main thread, after the new activity
                // has been started and finishScreen has been called.
                Handler(Looper.getMainLooper())
                    .postDelayed({
                        dialog.dismiss()
                    }, 200)
            }
        dialog.show()
    }

    /**
     * Called from onActivityCreated only when RemoteDepositUtils reports more than one TIN
     * account.
     */
    fun setupTinSelector() {
        val sessionState = SessionState.getInstance()
        if (sessionState.isTinEnabled) {
            val tinAccountsSession = sessionState.tinAccounts
            if (tinAccountsSession != null) {
                selectedTinAccount = tinAccountsSession.selectedTINAccountForRDC
                tinAccounts = tinAccountsSession.activeTINAccountsForRDC
            }
        }
        // The card is shown even when TIN is disabled or the session has no accounts; the label is
        // then null and a tap reaches showTinPicker with null fields.
        mTinCard.visibility = View.VISIBLE
        mSelectedTinTextView.text = selectedTinAccount?.locationName
        mTinCard.setOnClickListener { showTinPicker() }
    }

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores dataState and onActivityCreated reads
         * it back.
         */
        private const val KEY_DATA_STATE = "KEY_DATA_STATE"
    }
}
