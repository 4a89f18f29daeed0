/*
 * Drives the mobile cash screens: it loads the user's enrolled accounts and then either opens one,
 * starts creating an account or shows a welcome screen, each hosted as a fragment in
 * pelnoViaFragmentContainer. Three ResourceView observers, each wrapped in a
 * SingleUseResourceObserver, receive the view model's enrolled-account, eligible-account and
 * new-account results and chain the steps: enrolled accounts, then checking accounts, then
 * eligible accounts, then a new account whose details are shown. All three share
 * setProgressVisible, which hides the container behind one progress dialog, and handleError, which
 * sends bad authentication to logout and other failures to a message.
 */
package com.banking.bankinglibrary.activities

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProviders
import app.analytics.AnalyticsTracker
import app.binding.PelnoViaBinding
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.PelnoViaFAQFragment
import com.banking.bankinglibrary.activities.fragment.PelnoViaRequestCodeFragment
import com.banking.bankinglibrary.activities.fragment.PelnoViaSelectAccountFragment
import com.banking.bankinglibrary.activities.fragment.PelnoViaWelcomeFragment
import com.banking.bankinglibrary.analytics.IfsAppSection
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.arch.ResourceObserver
import com.banking.bankinglibrary.arch.ResourceView
import com.banking.bankinglibrary.arch.SingleUseResourceObserver
import com.banking.bankinglibrary.business.PelnoViaViewModel
import com.banking.bankinglibrary.controller.BaseBankingFragment
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccountStatus
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaBadAuthException
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaErrorCode
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaRecordNotFoundException
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.DialogFactory
import com.banking.bankinglibrary.utils.Utils

class PelnoViaActivity : NestedFragmentActivity() {

    /**
     * Used through a SingleUseResourceObserver, like the other two observers. "Not found"
     * is routed to handleLoadError, so that customer-not-found and account-not-found can lead to
     * different screens.
     */
    private val enabledAccountsObserver = object : ResourceView<List<PelnoViaAccount>> {

        override fun showData(data: List<PelnoViaAccount>) {
            openFirstEnabledAccount(data)
        }

        override fun showLoading(loading: Boolean) {
            setProgressVisible(loading)
        }

        override fun showError(error: Throwable) {
            handleError(error, R.string.mobile_cash_request_code_generic_error)
        }

        override fun showNotFound(error: Throwable) {
            handleLoadError(error)
        }
    }

    private val newAccountObserver = object : ResourceView<List<PelnoViaAccount>> {

        override fun showData(data: List<PelnoViaAccount>) {
            // The creation result must hold exactly one account, since single() throws on an empty
            // list or on more than one.
            showAccountDetails(data.single())
        }

        override fun showLoading(loading: Boolean) {
            setProgressVisible(loading)
        }

        override fun showError(error: Throwable) {
            handleError(error, R.string.mobile_cash_welcome_error_unable_to_create_new_mobile_cash_account)
        }
    }

    private val eligibleAccountsObserver = object : ResourceView<List<PelnoViaEligibleAccount>> {

        override fun showData(data: List<PelnoViaEligibleAccount>) {
            onEligibleAccountsLoaded(data)
        }

        override fun showLoading(loading: Boolean) {
            setProgressVisible(loading)
        }

        override fun showError(error: Throwable) {
            handleError(error, R.string.mobile_cash_welcome_error_loading_eligible_accounts)
        }

        override fun showNotFound(error: Throwable) {
            // A not-found answer counts as having no eligible accounts, so it ends in the
            // no-eligible-checking-account message rather than in an error.
            onEligibleAccountsLoaded(emptyList())
        }
    }

    private lateinit var progressDialog: Dialog
    private lateinit var binding: PelnoViaBinding
    private lateinit var viewModel: PelnoViaViewModel

    override fun getCurrentNavigationItem(): StaticNavigationItem =
        StaticNavigationItem.MOBILE_CASH

    override fun isFragmentMode(): Boolean =
        true

    override val fragmentContainerId: Int
        get() = R.id.pelnoViaFragmentContainer

    fun showAccountSelection(enabledAccounts: List<PelnoViaEligibleAccount>) {
        // Each show method makes the container visible again, which undoes the GONE set by
        // setProgressVisible while loading.
        binding.fragmentContainer.visibility = View.VISIBLE
        addFragmentOptional(PelnoViaSelectAccountFragment.newInstance(enabledAccounts), R.id.pelnoViaFragmentContainer, false)
    }

    fun showAccountDetails(account: PelnoViaAccount) {
        binding.fragmentContainer.visibility = View.VISIBLE
        addFragmentOptional(PelnoViaRequestCodeFragment.newInstance(account), R.id.pelnoViaFragmentContainer, false)
    }

    fun showWelcomeFragment() {
        binding.fragmentContainer.visibility = View.VISIBLE
        addFragmentOptional(PelnoViaWelcomeFragment(), R.id.pelnoViaFragmentContainer, false)
    }

    fun handleError(error: Throwable, @StringRes message: Int) {
        when (error) {
            is PelnoViaBadAuthException -> {
                // Bad authentication dismisses the shared progress dialog, logs the user out and
                // shows a network-error toast, and the message passed in is ignored.
                dismissProgressWithError(progressDialog)
            }
            else -> {
                // If no fragment has been added yet, for example when the first enrolled-accounts
                // load fails, the message is shown as a toast and the activity closes. Once a
                // screen is showing, the message goes through showMessageRes and the screen stays.
                if (supportFragmentManager.fragments.isNotEmpty()) {
                    showMessageRes(message)
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    fun openFirstEnabledAccount(data: List<PelnoViaAccount>) {
        // find returns the first match in list order, so with accounts [x, A, B] where only A and
        // B are ENABLED, A is opened. An empty list, or one with no ENABLED entry, starts account
        // creation instead.
        val enabledAccount = data.find { it.status == PelnoViaAccountStatus.ENABLED }
        if (enabledAccount != null) {
            showAccountDetails(enabledAccount)
        } else {
            createPelnoViaAccount()
        }
    }

    fun handleLoadError(error: Throwable) {
        when (error) {
            is PelnoViaRecordNotFoundException -> {
                // The code carried by the exception picks the path: an unknown customer sees the
                // welcome screen, a customer with no account goes straight to account creation,
                // and any other code is treated as a generic error.
                when (error.error.code) {
                    PelnoViaErrorCode.CUSTOMER_NOT_FOUND -> showWelcomeFragment()
                    PelnoViaErrorCode.ACCOUNT_NOT_FOUND -> createPelnoViaAccount()
                    else -> handleError(error, R.string.mobile_cash_request_code_generic_error)
                }
            }
            else -> handleError(error, R.string.mobile_cash_request_code_generic_error)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PelnoViaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        progressDialog = DialogFactory.getInstance().createProgressDialog(AlertDialog.Builder(this), Utils.getResourceString(R.string.Please_wait), this)
        actionBar.setNavigationMode(0)
        // The intent extra fills the inherited loggingOut flag. When it is true, the up arrow is
        // hidden and the back key shows the logout dialog instead of going back.
        loggingOut = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)
        actionBar.setHomeAsUpEnabled(!loggingOut)
        viewModel = ViewModelProviders.of(this).get(PelnoViaViewModel::class.java)
        viewModel.enrolledAccountsResult.observe(this, SingleUseResourceObserver(enabledAccountsObserver, false))
        viewModel.newAccountResult.observe(this, SingleUseResourceObserver(newAccountObserver, false))
        viewModel.eligibleAccountsResult.observe(this, SingleUseResourceObserver(eligibleAccountsObserver, false))

        // Only a fresh creation starts the load. The ViewModel from ViewModelProviders survives
        // configuration changes, so a recreated activity does not request the enrolled accounts
        // again.
        if (savedInstanceState == null) {
            viewModel.getEnrolledAccounts()
        }
    }

    fun createPelnoViaAccount() {
        // getCheckingAccounts answers synchronously. With no checking accounts, no request is made
        // and only the message is shown.
        val checkingAccounts = viewModel.getCheckingAccounts()
        if (checkingAccounts.isNotEmpty()) {
            viewModel.getAccountsThatCanBeUsedForPelnoVia(checkingAccounts)
        } else {
            showMessageRes(R.string.mobile_cash_welcome_error_no_checking_account)
        }
    }

    private fun selectEligibleAccount(newAccount: PelnoViaEligibleAccount) {
        viewModel.createNewPelnoViaAccountAccount(newAccount)
    }

    private fun onEligibleAccountsLoaded(accounts: List<PelnoViaEligibleAccount>) {
        // The section and page title are logged on every load, including an empty one.
        AnalyticsTracker.logAppSection(IfsAppSection.MOBILE_CASH)
        AnalyticsTracker.logPageTitle(IfsAppState.MOBILE_CASH_OPENED)
        // Several accounts need a choice, so 3 accounts open the selection screen. Exactly 1 is
        // used directly to create the account, and 0 ends with a message.
        if (accounts.size > 1) {
            showAccountSelection(accounts)
        } else if (accounts.size == 1) {
            selectEligibleAccount(accounts.single())
        } else {
            showMessageRes(R.string.mobile_cash_welcome_error_no_eligible_checking_account)
        }
    }

    fun setProgressVisible(visible: Boolean) {
        if (visible) {
            // Hiding the container is not undone on dismiss; the next show method makes it visible
            // again when it adds its fragment.
            binding.fragmentContainer.visibility = View.GONE
            progressDialog.show()
        } else {
            progressDialog.dismiss()
        }
    }

    /**
     * All four fragment classes map to the same container, the one that fragmentContainerId
     * returns.
     */
    override fun getFragmentClassMap(): Map<Class<out BaseBankingFragment>, Int> =
        mapOf(
            PelnoViaWelcomeFragment::class.java to R.id.pelnoViaFragmentContainer,
            PelnoViaRequestCodeFragment::class.java to R.id.pelnoViaFragmentContainer,
            PelnoViaFAQFragment::class.java to R.id.pelnoViaFragmentContainer,
            PelnoViaSelectAccountFragment::class.java to R.id.pelnoViaFragmentContainer
        )
}
