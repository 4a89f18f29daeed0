/*
 * Shows a one-time access code for the account passed in the arguments, and lets the user request
 * a new code or switch accounts. onCreate reads the arguments and gets a fragment-scoped view
 * model. onViewCreated subscribes to three view-model streams: order, eligible accounts and expiry
 * ticks. onResume loads any open order. Tapping the get-code button disables it and asks the view
 * model for an order. The button is enabled again when loading ends, when the order is not found,
 * after a snackbar, or when the expiry reaches zero. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import databinding.FragmentPelnoViaRequestCodeBinding
import app.analytics.AnalyticsTracker
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PelnoViaActivity
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.arch.ResourceObserver
import com.banking.bankinglibrary.arch.ResourceView
import com.banking.bankinglibrary.business.PelnoViaRequestCodeViewModel
import com.banking.bankinglibrary.components.getTintedDrawable
import com.banking.bankinglibrary.components.hasNonNullArgument
import com.banking.bankinglibrary.components.tintImage
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrder
import com.banking.bankinglibrary.utils.AccessibilityUtils
import accounts.details.AccountDetails
import app.ui2.BankingFragment

class PelnoViaRequestCodeFragment : BankingFragment() {

    private var _binding: FragmentPelnoViaRequestCodeBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException because of the !! operator.
     */
    private val binding get() = _binding!!

    /**
     * Set by readArguments in onCreate, so it is ready before onViewCreated, onResume and the
     * button handlers use it.
     */
    private lateinit var account: PelnoViaAccount
    /**
     * Null when newInstance was called without an order id.
     */
    private var existingOrderId: String? = null

    private lateinit var viewModel: PelnoViaRequestCodeViewModel

    /**
     * Maps the order resource from the view model onto the code layout: data shows the code,
     * loading swaps info for progress, and not-found restores the initial buttons so another code
     * can be requested.
     */
    private val orderObserver = object: ResourceView<PelnoViaOrder>{
        override fun showData(data: PelnoViaOrder) {
            showOrder(data)
        }

        override fun showLoading(isLoading: Boolean) = onLoadingChanged(isLoading)

        // Errors go to the host, which must be a PelnoViaActivity. With no activity attached,
        // this throws instead of dropping the error.
        override fun showError(error: Throwable) {
            activity?.let {
                (it as PelnoViaActivity).handleError(error, R.string.mobile_cash_request_code_generic_error)
                return
            }
            throw IllegalStateException("activity is null when it was not expected to be.")
        }

        override fun showNotFound(error: Throwable) = onOrderError()

    }

    /**
     * Receives the result of loadEligibleAccounts, which is triggered by the change-account
     * button.
     */
    private val accountsObserver = object: ResourceView<List<PelnoViaEligibleAccount>>{
        override fun showData(data: List<PelnoViaEligibleAccount>) = onEligibleAccountsLoaded(data)

        override fun showLoading(isLoading: Boolean) {
            onAccountsLoadingChanged(isLoading)
        }

        override fun showError(error: Throwable) {
            activity?.let{
                (it as PelnoViaActivity).handleError(error, R.string.mobile_cash_request_code_error_loading_accounts)
                return
            }
            throw IllegalStateException("activity is null when it was not expected to be.")
        }
    }

    /**
     * Any snackbar shown through this fragment also re-enables the get-code button, so a request
     * that ended in a message can be retried.
     */
    override fun showSnackbarResource(stringResource: Int) {
        super.showSnackbarResource(stringResource)
        binding.pelnoViaRequestCodeBtnGetCode.isEnabled = true
    }

    private fun onEligibleAccountsLoaded(accounts: List<PelnoViaEligibleAccount>){
        showEligibleAccounts(accounts)
    }

    private fun onLoadingChanged(isLoading: Boolean){
        updateLoadingState(isLoading)
    }

    private fun onOrderError(){
        resetButtons()
    }

    private fun onAccountsLoadingChanged(isLoading: Boolean){
        setLoading(isLoading)
    }

    private fun onExpiryTick(expiresInTimeMs: Long) {
        updateExpiry(expiresInTimeMs)
    }

    /**
     * The button is disabled before the request so repeated taps do not start several orders; it
     * stays disabled until loading ends, the order is not found, a snackbar is shown, or the
     * expiry reaches zero.
     */
    private fun onGetCodeClicked(view: View){
        // analytics
        AnalyticsTracker.logPageTitle(IfsAppState.MOBILE_CASH_CODE_REQUESTED)

        binding.pelnoViaRequestCodeBtnGetCode.isEnabled = false
        viewModel.createOrderForAccount(this.account)
    }

    private fun onRefreshClicked(view: View){
        viewModel.loadEligibleAccounts()
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * The view model formats the text. Only a value at or below zero re-enables the button: for
     * example, 0 enables it, while 30000 leaves it as showOrder set it.
     */
    internal fun updateExpiry(expiresInTimeMs: Long){
        binding.pelnoViaRequestCodeTxtExpires.text = viewModel.formatExpiresText(expiresInTimeMs)
        if(expiresInTimeMs <= 0){
            binding.pelnoViaRequestCodeBtnGetCode.isEnabled = true
        }
    }

    /**
     * The "account" argument is required: getParcelable followed by !! throws if it is absent.
     * "existing_order_id" may be missing and then stays null.
     */
    fun readArguments() {
        arguments.hasNonNullArgument("account")
        val args = requireArguments()
        account = args.getParcelable("account")!!
        existingOrderId = args.getString("existing_order_id")
    }

    /**
     * An empty list ends in a snackbar, which also re-enables the get-code button. Otherwise the
     * selection screen is added to the same container that holds this fragment's view, found
     * through the parent's id.
     */
    internal fun showEligibleAccounts(accounts: List<PelnoViaEligibleAccount>){
        if (accounts.isEmpty()) {
            showSnackbarResource(R.string.mobile_cash_request_code_no_eligible_accounts)
        } else {
            ifsActivity.addFragmentOptional(PelnoViaSelectAccountFragment.newInstance(accounts), ((requireView().parent as ViewGroup).id), false)
        }
    }

    /**
     * The code layout is hidden in both states, so the code reappears only when showOrder runs
     * after loading. The button tracks the opposite of the loading flag.
     */
    internal fun updateLoadingState(isLoading: Boolean){
        binding.pelnoViaRequestCodeLayoutInfo.visibility = if (isLoading) { View.GONE } else { View.VISIBLE }
        binding.pelnoViaRequestCodeProgress.visibility = if (isLoading) { View.VISIBLE } else { View.GONE }
        binding.pelnoViaRequestCodeLayoutCode.visibility = View.GONE
        binding.pelnoViaRequestCodeBtnGetCode.isEnabled = !isLoading
    }

    /**
     * Returns every view to the state of a screen with no order: progress hidden, info shown, and
     * the button labelled for a first code and enabled.
     */
    internal fun resetButtons(){
        binding.pelnoViaRequestCodeProgress.visibility = View.GONE
        binding.pelnoViaRequestCodeBtnGetCode.setText(R.string.mobile_cash_request_code_btn_get_code)
        binding.pelnoViaRequestCodeBtnGetCode.isEnabled = true
        binding.pelnoViaRequestCodeBtnGetCode.visibility = View.VISIBLE
        binding.pelnoViaRequestCodeLayoutInfo.visibility = View.VISIBLE
        binding.pelnoViaRequestCodeLayoutCode.visibility = View.GONE
    }

    /**
     * The button is relabelled for a new code but stays disabled until updateExpiry sees zero or
     * less. The code passes through AccessibilityUtils.addZeroWidthSpaces before display.
     */
    internal fun showOrder(order: PelnoViaOrder){
        binding.pelnoViaRequestCodeBtnGetCode.setText(R.string.mobile_cash_request_code_btn_get_new_code)
        binding.pelnoViaRequestCodeBtnGetCode.isEnabled = false
        binding.pelnoViaRequestCodeLayoutInfo.visibility = View.GONE
        binding.pelnoViaRequestCodeLayoutCode.visibility = View.VISIBLE
        binding.pelnoViaRequestCodeTxtCode.text = AccessibilityUtils.addZeroWidthSpaces(order.accessCode)
    }

    /**
     * readArguments must run first, since later callbacks read account. A view model obtained with
     * ViewModelProviders.of(this) is kept across configuration changes of this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
        setHasOptionsMenu(true)
        viewModel = ViewModelProviders.of(this).get(PelnoViaRequestCodeViewModel::class.java)
    }

    /**
     * Adds one always-visible info item whose tinted icon and content description come from the
     * same string; MENU_ITEM_ID_INFO links it to onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val ifsIcon = resources.getTintedDrawable(requireContext(), R.drawable.icon_info_svg, R.color.action_bar_text_color)
        val item = menu.add(Menu.NONE, MENU_ITEM_ID_INFO, Menu.NONE, getString(R.string.mobile_cash_welcome_info_icon))
                .setIcon(ifsIcon)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        MenuItemCompat.setContentDescription(
                item,
                getString(R.string.mobile_cash_welcome_info_icon)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentPelnoViaRequestCodeBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The info item opens the FAQ screen in the same container as this fragment.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            MENU_ITEM_ID_INFO -> {
                ifsActivity.addFragmentOptional(PelnoViaFAQFragment(), (requireView().parent as ViewGroup).id, true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The up arrow is hidden when the host activity was started with
     * IS_BOTTOM_NAVIGATION_MENU_ITEM set to true. An open order is loaded only when the view model
     * has no active one, so returning to the screen does not reload a running order.
     */
    override fun onResume() {
        super.onResume()
        ifsActivity.run {
            actionBarWrapper.setHomeAsUpEnabled(!intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false))
            refreshTitle()
        }
        if (!viewModel.isOrderActive()){
            viewModel.loadOpenOrder(account.institutionUserId)
        }
        // analytics
        AnalyticsTracker.logPageTitle(IfsAppState.MOBILE_CASH_REQUEST_A_CODE)
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so LiveData stops delivering once the view is
     * destroyed and the callbacks never touch a cleared binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.orderLiveData.observe(viewLifecycleOwner, ResourceObserver(orderObserver))
        viewModel.eligibleAccountsLiveData.observe(viewLifecycleOwner, ResourceObserver(accountsObserver))
        viewModel.expirationLiveData.observe(viewLifecycleOwner, Observer {
            onExpiryTick(it)
        })

        binding.pelnoViaRequestCodeImgTimer.tintImage(R.color.colorPrimary)

        binding.pelnoViaRequestCodeBtnGetCode.setOnClickListener {
            onGetCodeClicked(it)
        }
        binding.pelnoViaRequestCodeBtnChangeAccount.setOnClickListener {
            onRefreshClicked(it)
        }

        // The account header is filled only when the view model finds an account with this number;
        // otherwise the view keeps its layout defaults.
        viewModel.findAccount(account.accountNumber)?.let {
            binding.pelnoViaRequestCodeAccount.setAccountViewModel(AccountDetails(it))
        }


    }

    companion object {
        private const val MENU_ITEM_ID_INFO = 1
        /**
         * The bundle keys must match the ones readArguments reads; existingOrderId defaults to
         * null.
         */
        fun newInstance(account: PelnoViaAccount, existingOrderId: String? = null): PelnoViaRequestCodeFragment {
            return PelnoViaRequestCodeFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable("account", account)
                    it.putString("existing_order_id", existingOrderId)
                }
            }
        }
    }
}
