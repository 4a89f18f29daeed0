/*
 * Screen showing one user's details. The selected user arrives as a Parcelable extra and is kept
 * in the user field when the activity is recreated. The user_detail_activity layout is placed into
 * fragment_userdetail. onResume logs the approval-details page title, onPause unregisters from the
 * cache instance, and the toolbar's home button navigates up through ActivityNavigator.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.analytics.AnalyticsTracker
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration
import com.banking.bankinglibrary.utils.Utils
import navigation.ActivityNavigator

open class UserDetailActivity : IFSActivityController() {
    @JvmField
    var user: UserAccessConfiguration.User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initFeatureTracking()

        // A first launch reads the intent extra. A recreated activity reads the copy written by
        // onSaveInstanceState, and both use the same target key.
        user = if (savedInstanceState == null) {
            intent.getParcelableExtra<UserAccessConfiguration.User>(Utils.getResourceString(R.string.target))
        } else {
            savedInstanceState.getParcelable<UserAccessConfiguration.User>(Utils.getResourceString(R.string.target))
        }
        toolbar.setTitle(Utils.getResourceString(R.string.user_details))
        setupDynamicContent(R.layout.user_detail_activity, intArrayOf(R.id.fragment_userdetail))
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // This saves the current user, which may be null, so the branch in onCreate can restore it
        // after recreation.
        savedInstanceState.putParcelable(Utils.getResourceString(R.string.target), user)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onPause() {
        super.onPause()
        Utils.getCacheInstance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_APPROVAL_DETAILS_USERS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            ActivityNavigator.navigateUp(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
