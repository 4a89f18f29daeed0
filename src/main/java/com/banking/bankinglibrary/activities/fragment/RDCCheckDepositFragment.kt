package com.banking.bankinglibrary.activities.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.interfaces.ActionBarListener
import com.banking.bankinglibrary.model.request.RDCGetRemoteDepositsInfoObj
import com.banking.bankinglibrary.utils.RDCWrapper
import com.banking.bankinglibrary.utils.Utils

import account.DepositParams
import accounts.details.TinAccountViewModel
import app.binding.RdcPreLaunchScreenBinding
import app.navigation.NavigationHelper
import app.session.SessionState
import app.ui2.BankingFragment

/**
 * This fragment implements RDCC deposit checks functionality.
 *
 */
class RDCCheckDepositFragment : BankingFragment() {
    internal var layoutBinding: RdcPreLaunchScreenBinding? = null
    /**
     * Set by showErrorState and consumed in onResume, where the error layout is shown once.
     */
    private var hasPendingError: Boolean = false
    /**
     * Scoped to the activity, so isInitialized outlives this fragment and a recreated instance can
     * reuse the loaded session.
     */
    private val viewModel: TinAccountViewModel by activityViewModels()

    /**
     * Load Remote Deposits
     */
    fun loadRemoteDeposits() {
        val request = RDCGetRemoteDepositsInfoObj()
        // Null when the argument is missing; the request is still sent.
        request.productUserGuid = arguments?.getString("PRODUCT_USERID_KEY")
        startLoadingRequest(request)
    }

    /**
     * Display Alvetec Fragment
     * @param alvetecFragment : fragment to display
     */
    fun showAlvetecFragment(alvetecFragment: Fragment) {

        // Added to the back stack so Back returns from the deposit flow to this screen.
        activity?.supportFragmentManager?.also {
            it.beginTransaction()
                .replace(
                    R.id.rdc_alvetec_fragment_container,
                    alvetecFragment,
                    "RDCAlvetecCheckDepositFragment"
                )
                .addToBackStack(null)
                .commit()
        }

    }

    /**
     * Method used to show remote deposit results
     */
    fun showDepositResults() {
        val rdcAccounts = SessionState.instance.remoteDeposits

        if (rdcAccounts != null) {
            // Both a null list and an empty list count as an error.
            if (rdcAccounts.accounts.isNullOrEmpty()) {
                RDCWrapper.logErrorMessage("Received empty accounts from backend service - $rdcAccounts")
                showErrorState()
            } else {

                // Show Top bar if needed
                if (activity is IFSActivityController) {
                    updateActionBar()
                }
                RDCWrapper.let { rdcWrapper ->
                    DepositParams().let { depositParams ->

                        rdcWrapper.mapAccounts(depositParams, rdcAccounts)

                        // When a fragment is shown, return skips the reset and showLayout below.
                        // With no mapped accounts or no created fragment, execution falls through
                        // to showLayout.
                        if (depositParams.accounts.isNotEmpty()) {
                            rdcWrapper.createFragment(depositParams)?.let {
                                showAlvetecFragment(it)
                                return
                            }
                        }

                    }
                }

                hasPendingError = false
            }
        } else {
            //container is empty !!
            RDCWrapper.logErrorMessage("Container is empty")

            showErrorState()
        }
        // Reached on both error paths and when no deposit fragment could be shown.
        showLayout()

    }

    fun showLayout() {
        layoutBinding?.also {
            it.errorMessageView?.visibility = View.VISIBLE
        }
    }

    fun showErrorState() {
        hasPendingError = true
        // If this fragment, found by its tag, is not visible, the top back-stack entry is popped
        // immediately.
        val rdcFrag = activity?.supportFragmentManager?.findFragmentByTag("RDCCheckDepositFragment")

        rdcFrag?.let {
            if (!it.isVisible) {
                activity?.supportFragmentManager?.popBackStackImmediate()
            }
        }
    }

    /**
     * Reloads remote deposits when the RDC session is active.
     * @param intent: intent passed to this fragment.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reloads only while the session flag is set; handling message 2002 clears it.
        if (RDCWrapper.sessionActive) {
            loadRemoteDeposits()
        }
    }

    override fun onMessage(message: Message?) {
        showLayout()
        super.onMessage(message)
    }

    /**
     * Method called when [RDCCheckDepositFragment] is created
     *
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val controller = activity as? IFSActivityController
        // The host activity must implement ActionBarListener, or this cast throws.
        val messageReciever = activity as ActionBarListener
        // Fall back to the default title when the controller provides none.
        val title: String = controller?.titleText
            ?: Utils.getResourceString(R.string.navigation_depositcheck)
        messageReciever.onMessage(title)
        RDCWrapper.registrationComplete = false

        // In case deposit check sessions are already loaded there is no need to make another call,
        // we are using view model to check this and in case some data is available
        // simply load the view with the data from the session.
        if (!viewModel.isInitialized) {
            loadRemoteDeposits()
        } else {
            // Attempting to show results to user
            showDepositResults()
        }
    }

    /**
     * Creates view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = RdcPreLaunchScreenBinding.inflate(inflater, container, false)
        rootView = layoutBinding?.root
        return rootView
    }

    override fun onResume() {
        super.onResume()

        // Update action bar elements if necessary
        updateActionBar()

        if (hasPendingError) {
            showLayout()
            hasPendingError = false
        }
    }

    /**
     * Routes an incoming message by its arg1 code.
     * @param inputMessage : received message
     */
    override fun onNetworkEvent(inputMessage: Message?) {
        handleRestart()
        // handleRestart runs before every message. Code 2002 shows the results, 2005 goes to the
        // base class, and anything else goes to onMessage, which shows the layout.
        when (inputMessage?.arg1) {
            2002 -> {
                showDepositResults()
                // Marked only when accounts were received, so later instances skip the load in
                // onCreate.
                viewModel.isInitialized = !SessionState.instance.remoteDeposits?.accounts.isNullOrEmpty()

                RDCWrapper.sessionActive = false
            }
            2005 -> {
                super.onNetworkEvent(inputMessage)
            }
            else -> {
                onMessage(inputMessage)
            }
        }
    }

    fun updateActionBar() {
        val controller = getIFSActivity()
        val wrapper = controller?.actionBarWrapper

        if (wrapper != null) {
            // Nav button is shown when navigation is enabled or the TIN selection screen is present
            wrapper.setNavVisible(
                NavigationHelper.getEnabled() ||
                    parentFragmentManager.findFragmentByTag("RDCTinSelectionFragment") != null
            )
        }
    }
}
