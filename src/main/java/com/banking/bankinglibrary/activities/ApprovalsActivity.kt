/*
 * Shows pending approvals through ApprovalsFragment and acts on the results of screens launched
 * for them. onCreate sets up the action bar according to auto-enrollment and bottom-navigation
 * launch. onActivityResult turns returned extras into submit calls on the fragment, and a
 * fingerprint lockout switches the fragment to token enforcement. The fragment is looked up once
 * and cached.
 */
package com.banking.bankinglibrary.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.analytics.AnalyticsTracker
import approval.ui.ApprovalRow
import app.auth.keys.FingerPrintEvent
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.ApprovalsFragment
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.fingerprint.FingerPrintState
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.Utils

/**
 *
 *
 * Activity used for viewing pending approvals
 *
 *
 */
class ApprovalsActivity : IFSActivityController(), ApprovalsFragment.FingerprintCallback {

    private var approvalsFragment: ApprovalsFragment? = null

    /**
     * Only an authentication error with code 7 reaches the fragment; other states and codes are
     * ignored.
     */
    override fun onFingerprintStatus(status: FingerPrintEvent?) {
        val fingerprintState = status!!.state
        if (fingerprintState == FingerPrintState.AUTHENTICATION_ERROR) {
            val fingerprintCode = status.errorCode
            // 7: fingerprint lockout error code
            if (fingerprintCode == 7) {
                getApprovalsFragment()?.requestTokenEnforcement()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initFeatureTracking()
        val mainLayoutResourceId = R.layout.approvals_activity
        // With auto-enroll the title is set in capitalized form but the bar is hidden; otherwise
        // the bar is shown with the resource title.
        if (Utils.isAutoEnrollEnabled()) {
            actionBar.apply {
                setTitle(Utils.capitalize(Utils.getResourceString(R.string.pending_approvals_screen_title)))
                setVisibility(View.GONE)
            }
        } else {
            actionBar.apply {
                setTitleResource(R.string.pending_approvals_screen_title)
                setVisibility(View.VISIBLE)
            }
        }
        // When launched as a bottom navigation item, loggingOut is set and the up arrow is hidden;
        // the extra defaults to false, which keeps up navigation.
        loggingOut = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)
        actionBar.setHomeAsUpEnabled(!loggingOut)
        val containers = intArrayOf(R.id.fragment_pendingApprovals)
        setupDynamicContent(mainLayoutResourceId, containers)
    }

    override fun onPause() {
        super.onPause()
        Utils.getCacheInstance().unregister(this)
    }

    override fun getCurrentNavigationItem(): StaticNavigationItem =
        StaticNavigationItem.BMA_APPROVAL

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_APPROVALS)
    }

    /**
     * Finds the fragment in R.id.fragment_pendingApprovals on the first call and returns the
     * cached instance afterwards.
     */
    fun getApprovalsFragment(): ApprovalsFragment? {
        if (approvalsFragment == null) {
            approvalsFragment = supportFragmentManager.findFragmentById(R.id.fragment_pendingApprovals) as ApprovalsFragment
        }
        return approvalsFragment
    }

    fun refreshApprovals() {
        refreshNavigation()
    }

    /**
     * Request code 2 handles an approval verification result, 501 refreshes a single row, and any
     * other code goes to the superclass. For code 2, a result that is neither RESULT_OK with data
     * nor 5000 is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // Success submits with the transaction id and state handle. Otherwise
                // mfa_bio_channel picks the path: its default of -1 means no channel, so a VIP
                // token is submitted if present. Any other value, for example 3, calls
                // submitApprovalForChannel(3, consumer key, alternate credentials).
                if (data.getBooleanExtra("oob_success_key", false)) {
                    val trnxid = data.getStringExtra("trnxid_key")
                    val state_handle = data.getStringExtra("state_handle_key")
                    getApprovalsFragment()!!.submitStateApproval(trnxid, state_handle)
                } else {
                    val mfaBioChannel = data.getIntExtra(Utils.getResourceString(R.string.mfa_bio_channel), -1)
                    if (mfaBioChannel == -1) {
                        val token = data.getStringExtra(Utils.getResourceString(R.string.di_vip_token))
                        if (token != null) {
                            getApprovalsFragment()!!.submitVipApproval(token)
                        }
                    } else {
                        val consumerkey = data.getStringExtra(Utils.getResourceString(R.string.di_oob_consumerkey))
                        val token = data.getStringExtra(Utils.getResourceString(R.string.di_oob_altcredentials))
                        getApprovalsFragment()!!.submitApprovalForChannel(mfaBioChannel, consumerkey, token)
                    }
                }
            } else if (resultCode == 5000) {
                getApprovalsFragment()!!.showTokenSetupRequired()
            }
            501 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // The returned row replaces the selected one only when both the row and the
                // fragment exist, while the delivery date is passed on even if it is null.
                val approvalData = data.getParcelableExtra<ApprovalRow?>(Utils.getResourceString(R.string.target))
                val date = data.getStringExtra(Utils.getResourceString(R.string.date_key))
                val approvalsFragment = getApprovalsFragment()
                if (approvalData != null && approvalsFragment != null) {
                    approvalsFragment.refreshSelectedRow(approvalData)
                }
                approvalsFragment?.setDeliveryDate(date)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
