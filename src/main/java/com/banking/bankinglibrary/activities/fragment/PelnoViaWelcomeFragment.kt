/*
 * Runs the entry screen for setting up a mobile cash account. Tapping the setup button first
 * checks for checking accounts and shows a snackbar if there are none. Otherwise it asks the view
 * model which accounts are eligible. eligibleAccountsObserver receives that list and branches on
 * its size: several accounts open a selection screen, one account is used to create a mobile cash
 * account directly, and none gives a snackbar. accountObserver then receives the created account
 * and opens the request-code screen for it. Both results are observed through
 * SingleUseResourceObserver, tied to the view lifecycle.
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
import androidx.lifecycle.ViewModelProviders
import databinding.FragmentPelnoViaWelcomeBinding
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PelnoViaActivity
import com.banking.bankinglibrary.arch.ResourceView
import com.banking.bankinglibrary.arch.SingleUseResourceObserver
import com.banking.bankinglibrary.business.PelnoViaWelcomeViewModel
import com.banking.bankinglibrary.components.getTintedDrawable
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.google.android.material.snackbar.Snackbar
import app.ui2.BankingFragment

class PelnoViaWelcomeFragment : BankingFragment() {

    private var _binding: FragmentPelnoViaWelcomeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the !! operator throws outside that
     * window.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: PelnoViaWelcomeViewModel

    /**
     * Handles the eligible-account lookup. A not-found result is treated as an empty list, so it
     * leads to the same snackbar as zero eligible accounts.
     */
    private val eligibleAccountsObserver = object : ResourceView<List<PelnoViaEligibleAccount>> {
        override fun showData(data: List<PelnoViaEligibleAccount>) {
            onEligibleAccountsLoaded(data)
        }

        override fun showLoading(isLoading: Boolean) {
            onLoadingChanged(isLoading)
        }

        override fun showError(error: Throwable) {
            activity?.let {
                (it as PelnoViaActivity).handleError(error, R.string.mobile_cash_welcome_error_loading_eligible_accounts)
                return
            }
            throw IllegalStateException("activity is null when it was not expected to be.")
        }
        override fun showNotFound(error: Throwable) {
            onEligibleAccountsLoaded(listOf())
        }
    }

    /**
     * Only the first account of the result is used; an empty list makes first() throw
     * NoSuchElementException.
     */
    private val accountObserver = object: ResourceView<List<PelnoViaAccount>>{
        override fun showData(data: List<PelnoViaAccount>) {
            onAccountCreated(data.first())
        }

        override fun showLoading(isLoading: Boolean) {
            onLoadingChanged(isLoading)
        }

        override fun showError(error: Throwable) {
            // Errors go to the host PelnoViaActivity. A fragment with no activity throws
            // instead.
            activity?.let { (it as PelnoViaActivity).handleError(error, R.string.mobile_cash_welcome_error_unable_to_create_new_mobile_cash_account) }
                    ?: throw IllegalStateException("activity is null when it was not expected to be.")
        }
    }

    private fun onAccountCreated(account: PelnoViaAccount){
        showRequestCodeScreen(account)
    }

    private fun onLoadingChanged(isLoading: Boolean){
        setLoading(isLoading)
    }

    /**
     * Starts account creation; the outcome arrives through accountObserver.
     */
    private fun selectEligibleAccount(account: PelnoViaEligibleAccount){
        viewModel.createNewPelnoViaAccount(account)
    }

    private fun showAccountSelection(accounts: List<PelnoViaEligibleAccount>){
        ifsActivity.addFragmentOptional(PelnoViaSelectAccountFragment.newInstance(accounts), (requireView().parent as ViewGroup).id, false)
    }

    private fun requestNewAccount() {
        // Without any checking account, show a snackbar instead and stop here.
        val checkingAccounts = viewModel.getCheckingAccounts()
        if (checkingAccounts.isEmpty()) {
            Snackbar.make(requireView(), R.string.mobile_cash_welcome_error_no_checking_account, Snackbar.LENGTH_SHORT ).show()
        } else {
            // The eligible subset arrives asynchronously through eligibleAccountsObserver, not as
            // a return value.
            viewModel.getAccountsThatCanBeUsedForPelnoVia(checkingAccounts)
        }
    }

    private fun onAddAccountClicked(view: View) {
        requestNewAccount()
    }

    /**
     * Passes no existing order id, so the next screen starts with existingOrderId null.
     */
    internal fun showRequestCodeScreen(account: PelnoViaAccount){
        ifsActivity.addFragmentOptional(PelnoViaRequestCodeFragment.newInstance(account), (requireView().parent as ViewGroup).id, false)
    }

    /**
     * For example, 3 accounts open the selection screen, 1 account skips selection and creates the
     * account at once, and 0 accounts show the no-eligible-account snackbar.
     */
    internal fun onEligibleAccountsLoaded(accounts: List<PelnoViaEligibleAccount>){
        if (accounts.size > 1) {
            showAccountSelection(accounts)
        } else if (accounts.size == 1) {
            selectEligibleAccount(accounts.first())
        } else {
            showSnackbarResource(R.string.mobile_cash_welcome_error_no_eligible_checking_account)
        }
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * The view model is scoped to this fragment, so pending results survive a configuration
     * change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        viewModel = ViewModelProviders.of(this).get(PelnoViaWelcomeViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val ifsIcon = resources.getTintedDrawable(requireContext(), R.drawable.icon_info_svg, R.color.action_bar_text_color)
        val item = menu.add(Menu.NONE, MENU_ITEM_ID_INFO, Menu.NONE, getString(R.string.mobile_cash_welcome_info_icon))
                .setIcon(ifsIcon)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        MenuItemCompat.setContentDescription(
                item,
                getString(R.string.mobile_cash_welcome_info_icon))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentPelnoViaWelcomeBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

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
     * Unlike the request-code screen, nothing is loaded on resume here; loading starts only from
     * the setup button.
     */
    override fun onResume() {
        super.onResume()
        ifsActivity.run {
            actionBarWrapper.setHomeAsUpEnabled(!intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false))
            refreshTitle()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both streams are observed with viewLifecycleOwner, so delivery stops when the view is
        // destroyed and the binding is never read after onDestroyView.
        viewModel.eligibleAccountsResult.observe(viewLifecycleOwner, SingleUseResourceObserver(eligibleAccountsObserver, false))
        viewModel.createdAccountResult.observe(viewLifecycleOwner, SingleUseResourceObserver(accountObserver, false))

        binding.pelnoViaWelcomeBtnSetupAccount.setOnClickListener {
            onAddAccountClicked(it)
        }
    }

    companion object {
        private const val MENU_ITEM_ID_INFO = 1
    }

}
