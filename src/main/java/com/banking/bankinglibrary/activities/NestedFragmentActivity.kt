/*
 * Base for activities that host one child fragment in the container given by fragmentContainerId
 * and pass toolbar and back-key events to it. The home item and the back key both look up the
 * fragment currently in that container. A BaseNavigationFragment gets to decide first; otherwise
 * the inherited loggingOut flag chooses between the logout dialog and an ordinary back press.
 * dismissProgressWithError closes a failed request's progress dialog, logs out and shows a
 * network-error toast.
 */
package com.banking.bankinglibrary.activities

import android.app.Dialog
import android.view.KeyEvent
import android.widget.Toast
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.BaseBankingFragment
import com.banking.bankinglibrary.controller.IFSActivityController

abstract class NestedFragmentActivity : IFSActivityController() {

    abstract val fragmentContainerId: Int

    fun showLogoutDialog() {
        // The as cast requires the container to hold a BaseBankingFragment; an empty container or
        // any other fragment type makes it throw.
        val fragmentById = supportFragmentManager.findFragmentById(fragmentContainerId) as BaseBankingFragment
        dialogFragment = fragmentById
        // 101 is the id of the logout dialog
        fragmentById.createDialog(101)
        showDialog(101)
    }

    override fun isHandled(itemId: Int): Boolean {
        when {
            itemId == android.R.id.home -> {
                val fragment = supportFragmentManager.findFragmentById(fragmentContainerId)
                // If the container holds some other kind of fragment, control falls out of the
                // when and reaches the superclass call at the end.
                if (fragment is BaseNavigationFragment) {
                    return fragment.handleBackPress()
                }
            }
            itemId == R.id.app_header_logout -> {
                showLogoutDialog()
                return true
            }
            else -> return super.isHandled(itemId)
        }
        return super.isHandled(itemId)
    }

    fun dismissProgressWithError(progress: Dialog) {
        progress.dismiss()
        logout()
        Toast.makeText(this, R.string.Network_Error, Toast.LENGTH_LONG).show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when {
            (event != null) && (event.keyCode == KeyEvent.KEYCODE_BACK) -> {
                val fragment = supportFragmentManager.findFragmentById(fragmentContainerId)
                if (fragment is BaseNavigationFragment) {
                    // The result of navigateUp becomes the return value, while both loggingOut
                    // branches below report the key as consumed.
                    fragment.navigateUp()
                } else if (loggingOut) {
                    showLogoutDialog()
                    true
                } else if (!loggingOut) {
                    onBackPressed()
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }
}
