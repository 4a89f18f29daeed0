/*
 * Hosts the step-up authentication fragment in a dynamically set layout. It styles the toolbar
 * with ThemeResolver colours and takes the title from the KEY_SSO_WEBVIEW_TITLE extra. The logout
 * icon hides the keyboard, logs an analytics event and clears the fragment selection.
 * keyboardListener hides the bottom navigation while the keyboard is shown, and the Back key
 * finishes the activity.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.analytics.AnalyticsTracker
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.ScrollVisibilityHelper
import com.banking.bankinglibrary.utils.ThemeResolver

class StepUpAuthenticationActivity : IFSActivityController() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupDynamicContent(
            R.layout.activity_step_up_authentication,
            intArrayOf(R.id.fragment_step_up_authentication_id)
        )
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_STEP_UP_AUTHENTICATION_LAUNCH)
        activityUiHelper.showActionItems(false)
        // Action bar color and text change.
        val toolbar = findViewById<Toolbar>(R.id.sso_toolbar)
        val themeResolver = ThemeResolver
        toolbar.setBackgroundColor(themeResolver.dividerColor)
        toolbar.setTitleTextColor(themeResolver.buttonColor)
        toolbar.overflowIcon?.setTint(themeResolver.buttonColor)
        // If the extras bundle or the title key is missing, the toolbar title is set to null.
        val bundle = intent.extras
        val mSsoTitle: String? = bundle?.getString("KEY_SSO_WEBVIEW_TITLE")
        findViewById<TextView>(R.id.toolbar_title).text = mSsoTitle

        // Logout icon
        val logoutIcon = findViewById<ImageView>(R.id.logout_icon)
        logoutIcon.visibility = View.VISIBLE
        logoutIcon.setColorFilter(themeResolver.buttonColor)
        // Logout only hides the keyboard, logs the event and clears the fragment selection. It
        // does not finish this activity.
        logoutIcon.setOnClickListener {
            hideKeyboard()
            AnalyticsTracker.logAppEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR)
            clearFragmentSelection()
        }
        toolbar.setNavigationIcon(R.drawable.up_indicator)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val ssoParentLinearLayout = findViewById<View>(R.id.step_up_authentication_activity_layout_parent)
        // The keyboard listener is attached only when the parent layout exists.
        if (ssoParentLinearLayout != null) {
            val scrollVisibilityHelper = ScrollVisibilityHelper(ssoParentLinearLayout)
            scrollVisibilityHelper.attach(keyboardListener)
        }
    }

    /**
     * This is a property initialised at construction, so it already exists when onCreate attaches
     * it, even though it is declared below onCreate.
     */
    val keyboardListener: ScrollVisibilityHelper.Listener = object : ScrollVisibilityHelper.Listener {
        override fun onKeyboardHidden() {
            showBottomNav()
        }

        override fun onKeyboardShown(keyboardHeightInPx: Int) {
            hideBottomNav()
        }
    }

    /**
     * Back finishes the activity and returns false, so the event is reported as unhandled. Other
     * keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
