/*
 * A base activity controller for the flow's screens that styles the toolbar, shows rounded action
 * dialogs and a loading dialog, and routes action strings to the dialer or an in-app web view.
 * setupToolbar must run before setToolbarTitle because the toolbar binding is lateinit. Dialog id
 * 1000 links the server error dialog to onPrimaryClick, which finishes the activity when that
 * dialog's primary button is tapped. The loading dialog is found only by its fragment tag, which
 * pairs showLoadingDialog2 with dismissLoadingDialog3.
 */
package com.banking.nydig.flow.base.controller

import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.fragment.app.DialogFragment

import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.ui.dialogs.ActionDialogFragment
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.R
import com.banking.nydig.flow.webview.controller.NydigWebViewController
import com.banking.nydig.network.models.RoundedCornerDialogContents

import links.ActionHandler

import databinding.ToolbarBinding

import listener.DialogListener

import logging.Logger

import app.session.SessionState

import app.branding.theme.ButtonDrawableFactory

abstract class BaseController : IFSActivityController(), DialogListener, ActionHandler {
    lateinit var toolbar: ToolbarBinding

    fun setupToolbar(toolbarBinding: ToolbarBinding) {
        this.toolbar = toolbarBinding
        // Each screen starts in the loading state with an empty title. The header and
        // showBottomNav are applied only when the session is logged in.
        setLoading(true)
        setToolbarTitle(null)
        showContainer()
        if (SessionState.getInstance().isLoggedIn) {
            showBottomNav()
            setHeaderVisibility(View.VISIBLE)
        }
    }

    fun showContainer() {
        bottomNav?.visibility = View.VISIBLE
    }

    fun setToolbarTitle(title: String?) {
        toolbar.toolbar.setBackgroundColor(ThemeResolver.dividerColor)
        toolbar.toolbarTitle.setTextColor(ThemeResolver.buttonColor)
        // A null title is shown as an empty string.
        toolbar.toolbarTitle.setText(title ?: "")
        if (Utils.isAutoEnrollEnabled()) {
            toolbar.toolbarTitle.setTypeface(ThemeResolver.getTypefaceForWeight())
        }
        toolbar.toolbar.setNavigationIcon(ColorConfig.getUpIndicator(ThemeResolver.buttonColor))
        // The navigation icon is tinted with the button color, and tapping it acts like the back
        // button.
        toolbar.toolbar.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
        setHeaderVisibility(View.VISIBLE)
    }

    override fun onPrimaryClick(dialogId: Int) {
        // 1000 is also the default id in showRoundedCornerDialog, so any dialog without its own id
        // closes the screen when its primary button is clicked.
        if (dialogId == 1000) {
            finish()
        }
    }

    open fun showServerErrorDialog() {
        showRoundedCornerDialog(
            RoundedCornerDialogContents(
                1000,
                IconDrawableType.ERROR_ICON,
                title = getString(R.string.nydig_server_error_title),
                summary = getString(R.string.nydig_server_error_summary),
                primaryButtonText = getString(R.string.nydig_dialog_ok)
            )
        )
    }

    fun showRoundedCornerDialog(contents: RoundedCornerDialogContents?) {
        if (contents == null) return

        // Missing fields fall back to the server error strings. For example, contents with only a
        // title set show the error summary, an OK button and id 1000.
        val dialogId = contents.dialogId ?: 1000
        val title = contents.title ?: getString(R.string.nydig_server_error_title)
        val summary = contents.summary ?: getString(R.string.nydig_server_error_summary)
        val primaryButtonText = contents.primaryButtonText ?: getString(R.string.nydig_dialog_ok)

        // This controller is passed in as the dialog listener, so button clicks come back to
        // onPrimaryClick.
        val dialogFragment = ActionDialogFragment.newInstance(
            dialogId,
            this,
            contents.icon,
            contents.customIconResId,
            contents.customIconSizeResId,
            title,
            summary,
            primaryButtonText = primaryButtonText,
            style = contents.style ?: ButtonDrawableFactory,
            secondaryButtonText = contents.secondaryButtonText
        )
        dialogFragment.show(supportFragmentManager, "RoundedCornerDialog")
    }

    fun showLoadingDialog2() {
        // The tag check stops repeated calls from stacking dialogs. The dialog cannot be
        // cancelled, so only dismissLoadingDialog3 removes it.
        if (supportFragmentManager.findFragmentByTag("Loading_Dialog") == null) {
            val dialogFragment = DialogFragment(R.layout.loading_dialog_fragment)
            dialogFragment.setCancelable(false)
            dialogFragment.show(supportFragmentManager, "Loading_Dialog")
        }
    }

    fun dismissLoadingDialog3() {
        val fragment = supportFragmentManager.findFragmentByTag("Loading_Dialog")
        // Does nothing when no fragment has the tag.
        if (fragment is DialogFragment) {
            fragment.dismiss()
        }
    }

    override fun onAction(action: String) {
        handleAction(action)
    }

    fun handleAction(action: String) {
        try {
            // Only strings starting with "tel:" go to an ACTION_VIEW intent. Anything else is
            // passed to the web view as the "URL" extra, and any exception from starting the
            // activity is logged and swallowed.
            if (action.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action))
                startActivity(intent)
            } else {
                val intent = Intent(this, NydigWebViewController::class.java)
                intent.putExtra("URL", action)
                startActivity(intent)
            }
        } catch (e: Exception) {
            Logger.e(e, "There was an error parsing hyperlinks. Action is not an URL")
        }
    }

    companion object
}
