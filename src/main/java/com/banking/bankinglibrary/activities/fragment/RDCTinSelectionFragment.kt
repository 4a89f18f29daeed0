/*
 * Lets the user pick one of the active TIN accounts from a list and then opens the check deposit
 * screen for it. In onStart the list adapter is built from the session's TIN accounts container,
 * and a tap runs applySelectedAccount. That method records the choice both in the session
 * container and in the view model shared with the activity, then adds RDCCheckDepositFragment.
 * When the fragment is newly created and the shared view model already holds an account, that
 * account is applied once without a tap.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import app.binding.RdcAlvetecTinSelectionBinding
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.interfaces.ActionBarListener
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.SessionTimer
import com.banking.bankinglibrary.utils.Utils
import app.navigation.NavigationHelper
import app.session.SessionState
import adapters.TinAccountAdapter
import app.ui2.BankingFragment
import accounts.details.TinAccountViewModel

/** Lists the active TIN accounts and opens the check deposit screen for the selected one. */
class RDCTinSelectionFragment : BankingFragment() {
    /**
     * Scoped to the activity, so the chosen account outlives this fragment and is seen by any
     * other fragment of the same activity.
     */
    private val viewModel by activityViewModels<TinAccountViewModel>()

    private var binding: RdcAlvetecTinSelectionBinding? = null

    /** True until the held account has been applied once for a newly created fragment. */
    private var reselectPending = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // False when the fragment is restored from saved state, so a restored fragment does not
        // reopen the deposit screen on its own.
        reselectPending = savedInstanceState == null
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Cleared first so items prepared for an earlier screen are not kept; the action bar
        // wrapper then fills the menu.
        menu.clear()
        ifsActivity.actionBarWrapper.prepareMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RdcAlvetecTinSelectionBinding.inflate(inflater, container, false)
        rootView = binding?.root
        return rootView
    }

    override fun onResume() {
        super.onResume()
        ifsActivity.actionBarWrapper.setNavVisible(NavigationHelper.getEnabled())
        (activity as ActionBarListener).onMessage(
            Utils.getResourceString(R.string.select_tax_id_title)
        )
    }

    override fun onStart() {
        super.onStart()
        val tinAccountsDataContainer = SessionState.getInstance().tinAccounts
        val selectableTinAccounts = tinAccountsDataContainer.activeTINAccounts
        // Rebuilt on every start, so the list and the highlighted selection are read fresh from
        // SessionState each time the fragment becomes visible.
        binding?.recyclerView?.adapter = TinAccountAdapter(
            selectableTinAccounts,
            tinAccountsDataContainer.selectedTINAccount
        ) { tinAccount: TINAccount ->
            applySelectedAccount(
                tinAccountsDataContainer,
                tinAccount
            )
        }

        // If the shared view model already holds an account when the fragment is first created,
        // the selection is applied once without a tap, which opens the deposit screen.
        if (reselectPending && viewModel.isInitialized) {
            // Reset before applying, so a later onStart, such as when returning from the deposit
            // screen, does not open it a second time.
            reselectPending = false
            viewModel.account?.let {
                applySelectedAccount(tinAccountsDataContainer, it)
            }
        }
    }

    /**
     * Pauses the session timer, stores the account in both the session container and the shared
     * view model, sets the locationUpdated preference, and then navigates; a tap and the automatic
     * reselect both go through this path.
     */
    private fun applySelectedAccount(
        tinCan: TINAccountsDataContainer,
        account: TINAccount,
    ) {
        SessionTimer.getInstance().pause()
        tinCan.selectedTINAccount = account
        viewModel.account = account
        Prefs.putBoolean("locationUpdated", true)

        openCheckDepositFragment(account.productUserGuid)
    }

    private fun openCheckDepositFragment(productUserGuid: String?) {
        (activity as IFSActivityController).addFragmentWithTag(
            RDCCheckDepositFragment().apply {
                // The GUID is passed under PRODUCT_USERID_KEY and may be null if the account has
                // none.
                arguments = bundleOf("PRODUCT_USERID_KEY" to productUserGuid)
            },
            R.id.rdc_alvetec_fragment_container,
            "RDCCheckDepositFragment"
        )
    }
}
