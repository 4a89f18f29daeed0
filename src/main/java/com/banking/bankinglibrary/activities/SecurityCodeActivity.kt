/*
 * Shows the security-code screen, keeping four strings across activity recreation: a title, an
 * auth id, a channel type and a destination id. On first creation they come from the launching
 * intent, and after recreation from the saved-state bundle; onSaveInstanceState writes them back
 * under the same resource-string keys. onCreate sets the action bar title, loads the layout,
 * bundles the three ids into a VerifyOTPInfoObj and passes it to the SecurityCodeFragment in that
 * layout. The up button returns through ActivityNavigator.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.MenuItem
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.SecurityCodeFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.request.beans.VerifyOTPInfoObj
import com.banking.bankinglibrary.utils.Utils
import navigation.ActivityNavigator

class SecurityCodeActivity : IFSActivityController() {
    private var titleId: String? = null
    private var authId: String? = null
    private var channelType: String? = null
    private var destId: String? = null
    private var otpInfo: VerifyOTPInfoObj? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both branches read with the same resource-string keys that onSaveInstanceState writes,
        // so a key changed in one place must change in all three. A missing extra leaves its field
        // null.
        if (savedInstanceState == null) {
            val intent = intent
            titleId = intent.getStringExtra(Utils.getResourceString(R.string.title_id))
            authId = intent.getStringExtra(Utils.getResourceString(R.string.auth_id))
            channelType = intent.getStringExtra(Utils.getResourceString(R.string.protocol))
            destId = intent.getStringExtra(Utils.getResourceString(R.string.destination_id))
        } else {
            titleId = savedInstanceState.getString(Utils.getResourceString(R.string.title_id))
            authId = savedInstanceState.getString(Utils.getResourceString(R.string.auth_id))
            channelType = savedInstanceState.getString(Utils.getResourceString(R.string.protocol))
            destId = savedInstanceState.getString(Utils.getResourceString(R.string.destination_id))
        }

        actionBar.setHomeAsUpEnabled(true)
        actionBar.setTitle(titleId)
        actionBar.setUpIndicator(0)
        // This must run before the fragment lookup below, because the fragment is found by an id
        // inside this layout.
        setupDynamicContent(
            R.layout.security_code_activity,
            intArrayOf(R.id.fragment_SecurityCodeFragment)
        )

        // otpInfo is rebuilt on every onCreate from the restored fields and is never saved itself,
        // so its ids are null wherever the matching extra was absent.
        otpInfo = VerifyOTPInfoObj().apply {
            authId = this@SecurityCodeActivity.authId
            channelType = this@SecurityCodeActivity.channelType
            destId = this@SecurityCodeActivity.destId
        }

        // The cast throws if the layout has no SecurityCodeFragment under this id.
        val fragment =
            supportFragmentManager.findFragmentById(R.id.fragment_SecurityCodeFragment) as SecurityCodeFragment
        fragment.setVerifyInfo(otpInfo!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                ActivityNavigator.navigateUp(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These are the same keys read in onCreate's else branch, which restores the fields after
        // recreation.
        outState.putString(Utils.getResourceString(R.string.title_id), titleId)
        outState.putString(Utils.getResourceString(R.string.auth_id), authId)
        outState.putString(Utils.getResourceString(R.string.protocol), channelType)
        outState.putString(Utils.getResourceString(R.string.destination_id), destId)
    }
}
