/*
 * Hosts remote check deposit. onCreate puts either the deposit fragment or, when TIN is enabled
 * for the session, a TIN selection fragment into one container under a fixed tag. showExitDialog,
 * the back-key handling and isTinSelectionShown later look up those tags. A back press pops the
 * deposit screens, then either finishes the activity or resets the RDC session so TIN selection
 * shows again. The session timer is paused while this screen is resumed and resumed when it stops,
 * except while TIN selection is showing.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import accounts.details.TinAccountViewModel
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import app.callbacks.AppLifecycleListener
import app.session.SessionState
import app.ui2.BankingFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.interfaces.ActionBarListener
import com.banking.bankinglibrary.lifecycle.AppLifecycleObserver
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.RDCWrapper
import com.banking.bankinglibrary.utils.SessionTimer
import com.alvetec.rdcframework.activities.DepositFragment
import logging.Logger

class RDCCheckDepositActivity : IFSActivityController(), AppLifecycleListener, ActionBarListener {

    private val viewModel: TinAccountViewModel by viewModels()

    private val fragmentContainerId = com.banking.bankinglibrary.R.id.rdc_alvetec_fragment_container

    public override fun getCurrentNavigationItem(): StaticNavigationItem {
        return if (SessionState.getInstance().isTinEnabled) StaticNavigationItem.BMA_RDC else StaticNavigationItem.RDC
    }

    override fun isHandled(itemId: Int) =
        when (itemId) {
            // The header logout item opens the exit dialog and is reported as handled; every other
            // id goes to the superclass.
            com.banking.bankinglibrary.R.id.app_header_logout ->{
                showExitDialog()
                true
            }
            else -> {
                super.isHandled(itemId)
            }
        }

    /**
     * Check inner fragments to show correct dialog exit message
     * */
    private fun showExitDialog() {
        // The deposit fragment's tag is tried first and the TIN selection tag is only the
        // fallback, so if both are present the deposit fragment gets the dialog id.
        var fragment: Fragment? =
            supportFragmentManager.findFragmentByTag(
                "RDCCheckDepositFragment"
            )
        if (fragment == null) {
            fragment =
                supportFragmentManager.findFragmentByTag(
                    "RDCTinSelectionFragment"
                )
        }
        // Only a BankingFragment gets dialog id 101. Dialog 101 is shown either way.
        if (fragment is BankingFragment) {
            dialogFragment = fragment
            fragment.setDialogId(101)
        }
        showDialog(101)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bottom-navigation extra is stored in loggingOut and is false when the intent does
        // not carry it.
        loggingOut =
            intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)
        setHeaderVisibility(View.VISIBLE)
        AppLifecycleObserver.setCallback(this)
        viewModel.initialize()
        setupDynamicContent(
            com.banking.bankinglibrary.R.layout.activity_rdc_check_deposit,
            intArrayOf() // fragment is manually added below
        )
        val fragment: BankingFragment
        val tag: String
        // The tag chosen here must match the literal strings used by showExitDialog, onKeyDown and
        // isTinSelectionShown, or those lookups find nothing.
        if (!SessionState.getInstance().isTinEnabled) {
            fragment =
                com.banking.bankinglibrary.activities.fragment.RDCCheckDepositFragment()
            tag = "RDCCheckDepositFragment"
        } else {
            fragment =
                com.banking.bankinglibrary.activities.fragment.RDCTinSelectionFragment()
            tag = "RDCTinSelectionFragment"
        }
        addFragmentWithTag(fragment, fragmentContainerId, tag)
        RDCWrapper.registerDepositReceiver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("Destroy")
        // Unregistering here balances the deposit receiver registered at the end of onCreate.
        RDCWrapper.unregisterDepositReceiver(this)
    }

    override fun onKeyDown(
        keyCode: Int,
        keyEvent: KeyEvent?
    ): Boolean {
        if (keyEvent!!.keyCode == KeyEvent.KEYCODE_BACK) {
            val fragment = supportFragmentManager.findFragmentById(fragmentContainerId)
            // While the navigation is hidden, back only offers the exit dialog and the key is
            // consumed.
            if (!actionBarWrapper.isNavVisible()) {
                showExitDialog()
                return true
            }
            if (fragment is com.banking.bankinglibrary.activities.fragment.RDCCheckDepositFragment ||
                fragment is DepositFragment
            ) {
                supportFragmentManager.popBackStack()
                // A DepositFragment takes a second pop, one more than the deposit fragment does.
                if (fragment is DepositFragment) {
                    supportFragmentManager.popBackStack()
                }
                // With no TIN selection fragment in the manager, the non-TIN flow is over and the
                // activity finishes; otherwise the timer resumes, the view model is marked
                // uninitialized and the RDC session is reset.
                if (supportFragmentManager.findFragmentByTag(
                        "RDCTinSelectionFragment"
                    ) == null
                ) {
                    removeFragment(fragmentContainerId)
                    finish()
                } else {
                    // else need to reset state to go back to initial screen
                    SessionTimer.getInstance().resume()
                    viewModel.isInitialized = false
                    RDCWrapper.resetSession()
                }
            } else if (fragment is com.banking.bankinglibrary.activities.fragment.RDCTinSelectionFragment) {
                removeFragment(fragmentContainerId)
                finish()
            } else {
                // Any other fragment in the container gets the default back handling.
                return super.onKeyDown(keyCode, keyEvent)
            }
            // Every back press handled by the branches above is consumed.
            return true
        }
        return super.onKeyDown(keyCode, keyEvent)
    }

    override fun onResume() {
        super.onResume()
        // The timer is paused while this screen is in front unless TIN selection is showing;
        // onStop resumes it under the same condition.
        if (!isTinSelectionShown) {
            SessionTimer.getInstance().pause()
        }
    }

    override fun onStop() {
        super.onStop()
        if (!isTinSelectionShown) {
            SessionTimer.getInstance().resume()
        }
    }

    private val isTinSelectionShown: Boolean
        get() {
            val fragment = supportFragmentManager.findFragmentById(
                com.banking.bankinglibrary.R.id.rdc_alvetec_fragment_container
            )
            return if (fragment != null) {
                // Only the fragment currently in the container counts: its tag is compared with
                // the TIN selection tag, and an empty container gives false.
                fragment.tag.equals("RDCTinSelectionFragment")
            } else {
                false
            }
        }

    /**
     * These callbacks arrive through AppLifecycleObserver, set in onCreate. onRetry resumes the
     * timer and onClose pauses it, both skipped while TIN selection is showing.
     */
    override fun onRetry() {
        if (!isTinSelectionShown) {
            SessionTimer.getInstance().resume()
        }
    }

    override fun onClose() {
        if (!isTinSelectionShown) {
            SessionTimer.getInstance().pause()
        }
    }
}
