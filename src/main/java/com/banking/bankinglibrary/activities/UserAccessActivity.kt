/*
 * Screen for user access. onCreate sets the toolbar title and places the user_access_activity
 * layout into the fragment_userAccess container through setupDynamicContent. onResume logs the
 * user-access page title, and onPause unregisters the activity from the shared cache instance. The
 * navigation item it reports is BMA_USER_ACCESS.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.Menu
import app.analytics.AnalyticsTracker
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.Utils

class UserAccessActivity : IFSActivityController() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val resourceId = R.layout.user_access_activity

        val screenTitle = getString(R.string.user_access_screen_title)
        // When auto-enroll is enabled the title is passed through Utils.capitalize; otherwise
        // the plain screen title is shown.
        val title = if (Utils.isAutoEnrollEnabled()) Utils.capitalize(screenTitle) else screenTitle

        toolbar.setTitle(title)

        setupDynamicContent(resourceId, intArrayOf(R.id.fragment_userAccess))

    }

    override fun onPause() {
        super.onPause()
        Utils.getCacheInstance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_USER_ACCESS)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // It returns true after the base call, so Android shows the options menu.
        return true
    }

    override fun getCurrentNavigationItem(): StaticNavigationItem {
        // Identifies this screen to the navigation in IFSActivityController.
        return StaticNavigationItem.BMA_USER_ACCESS
    }

}
