package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.AccountSelectAdapter
import app.analytics.AnalyticsTracker
import databinding.PelnoViaSelectAccountBinding
import app.pelnovia.accountNumberOf
import app.ui2.BankingFragment
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PelnoViaActivity
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.arch.ResourceObserver
import com.banking.bankinglibrary.arch.ResourceView
import com.banking.bankinglibrary.business.PelnoViaAccountsViewModel
import com.banking.bankinglibrary.components.requireArguments
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount

/**
 * Fragment for selecting the checking account to use with PelnoVia
 */
class PelnoViaSelectAccountFragment : BankingFragment() {

    private var _binding: PelnoViaSelectAccountBinding? = null

    /**
     * Valid only from onCreateView until onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    val binding: PelnoViaSelectAccountBinding get() = _binding!!

    private lateinit var viewModel: PelnoViaAccountsViewModel

    private lateinit var pelnoViaAccounts: List<PelnoViaEligibleAccount>

    private val accountsCallback = object : ResourceView<List<PelnoViaAccount>> {
        override fun showData(data: List<PelnoViaAccount>) {
            // Only the first account in the result is opened; an empty list throws
            // NoSuchElementException.
            this@PelnoViaSelectAccountFragment.openRegistrationFor(data.first())
        }

        override fun showLoading(isLoading: Boolean) {
            this@PelnoViaSelectAccountFragment.updateLoading(isLoading)
        }

        override fun showError(error: Throwable) {
            // Throws when the fragment has no activity. Otherwise the host is cast to
            // PelnoViaActivity, so any other host throws ClassCastException.
            if (this@PelnoViaSelectAccountFragment.activity == null) {
                throw IllegalStateException("activity is null when it was not expected to be.")
            } else {
                // We are an activity of PelnoVia
                (this@PelnoViaSelectAccountFragment.activity as PelnoViaActivity).handleError(
                    error,
                    R.string.mobile_cash_select_account_error_creating_account
                )
            }
        }
    }

    /**
     * Logs the registration and moves on to the next screen for the created account
     *
     * @param account
     *     The PelnoVia account that was created
     */
    fun openRegistrationFor(account: PelnoViaAccount) {
        // The next fragment goes into the same container that holds this fragment's view.
        // requireView throws if the view does not exist yet or is already gone.
        AnalyticsTracker.logPageTitle(IfsAppState.MOBILE_CASH_USER_REGISTERED)
        // Move to the code request screen
        this.getIFSActivity().addFragmentOptional(
            PelnoViaRequestCodeFragment.newInstance(account),
            (this.requireView().parent as ViewGroup).id,
            false
        )
    }

    /**
     * Update whether we are loading or not
     *
     * @param isLoading
     *     `true` if we are loading, `false` otherwise.
     */
    private fun updateLoading(isLoading: Boolean) = if (isLoading) {
        this.showLoading()
    } else {
        this.hideLoading()
    }

    /**
     * Callback when [account] is selected
     *
     * @param account
     *     The checking account
     */
    private fun onAccountSelected(account: Account) {
        // Find the eligible account with the same account number and create it
        this.viewModel.createAccount(this.pelnoViaAccounts.first { it.accountNumber == accountNumberOf(account) })
    }

    /**
     * Reads the arguments from the component into member properties
     */
    private fun readArguments() {
        this.arguments.requireArguments(ARG_ELIGIBLE_CHECKING_ACCOUNTS)

        // The !! throws NullPointerException when the list is absent from the arguments.
        this.pelnoViaAccounts = this.requireArguments()
            .getParcelableArrayList<PelnoViaEligibleAccount>(ARG_ELIGIBLE_CHECKING_ACCOUNTS)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read first so pelnoViaAccounts is set before onViewCreated maps it.
        this.readArguments()

        // Initialize
        this.viewModel = ViewModelProviders.of(this).get(PelnoViaAccountsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached to container here, because the fragment manager adds the
        // returned root itself.
        this._binding = PelnoViaSelectAccountBinding.inflate(this.layoutInflater, container, false)
        return this.binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this._binding = null
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume so the title comes back when returning to this screen from a later
        // one.
        this.getIFSActivity().getActionBarWrapper().setTitle(getString(R.string.mobile_cash_select_account_title))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner so the observer is removed with the view and is not
        // registered twice when the view is recreated.
        this.viewModel.accountsLiveData.observe(
            this.viewLifecycleOwner,
            ResourceObserver(this.accountsCallback)
        )

        this.binding.recyclerView.layoutManager = LinearLayoutManager(this.context)
        this.binding.recyclerView.addItemDecoration(
            DividerItemDecoration(
                this.context,
                DividerItemDecoration.VERTICAL
            )
        )
        // The adapter shows converted accounts. A tap is matched back to its eligible account by
        // account number in onAccountSelected, and a missing match throws NoSuchElementException.
        val accounts: List<Account> = this.viewModel.toAccounts(this.pelnoViaAccounts)
        this.binding.recyclerView.adapter = AccountSelectAdapter(
            accounts,
            callback = this::onAccountSelected
        )

        // If there are no eligible accounts...
        if (accounts.isEmpty()) {
            // Let the user know.
            this.showSnackbarResource(R.string.mobile_cash_select_account_no_eligible_accounts)
        }
    }

    companion object {

        /**
         * Eligible Checking Accounts
         *
         * The list of accounts belonging to the current user that are eligible for PelnoVia.
         */
        private const val ARG_ELIGIBLE_CHECKING_ACCOUNTS = "eligibleCheckingAccounts"

        /**
         * Creates a new instance of this fragment for the specified accounts
         *
         * @param accounts
         *     The person's checking accounts by which to select from
         */
        fun newInstance(accounts: List<PelnoViaEligibleAccount>): PelnoViaSelectAccountFragment =
            PelnoViaSelectAccountFragment().apply {
                this.arguments = Bundle().apply {
                    // putParcelableArrayList takes an ArrayList, so the list is copied into one.
                    this.putParcelableArrayList(
                        ARG_ELIGIBLE_CHECKING_ACCOUNTS, ArrayList(accounts)
                    )
                }
            }
    }
}
