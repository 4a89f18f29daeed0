/*
 * Shows one approval item in detail and hands the user's confirmation back to the screen that
 * opened it. In onCreate the item is read from saved state or from the launch intent.
 * onSaveInstanceState saves it again under the same resource-string key, and the item feeds the
 * action bar title and analytics. While resumed the activity is registered with the cache
 * instance, and a confirmed event ends it with RESULT_OK and the item in the result intent.
 */
package com.banking.bankinglibrary.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import app.analytics.AnalyticsTracker
import approval.ui.ApprovalRow
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.ApprovalRowFactory
import com.banking.bankinglibrary.utils.Utils
import events.ApprovalConfirmedEvent
import navigation.ActivityNavigator
import org.greenrobot.eventbus.Subscribe

class ApprovalDetailActivity : IFSActivityController() {
    var target: ApprovalRow? = null
    override fun getCurrentNavigationItem(): StaticNavigationItem {
        return StaticNavigationItem.BMA_APPROVAL
    }

    /**
     * Determine the title of the page dynamically based on the type of approval.
     *
     * @param selectedApprovalDetails the selected approval row
     * @return title format of the page
     */
    fun buildTitle(selectedApprovalDetails: ApprovalRow?): String {
        val textId = R.string.approval_details_title
        val type = selectedApprovalDetails?.getType()
        // With no row or no type, param is null and is still passed to the formatter.
        val param = type?.let { ApprovalRowFactory.instance.getTypeLabel(it) }

        val title = Utils.getFormattedString(textId, param)
        if (Utils.isAutoEnrollEnabled()) {
            return Utils.capitalize(title)
        }

        return title
    }

    fun trackApprovalType(target: ApprovalRow?) {
        val type = target?.getType() ?: return
        // Only types 0, 1 and 2 log a page title; any other value logs nothing.
        when (type) {
            0 ->
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_APPROVAL_DETAILS_PAYMENTS)
            1 ->
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_APPROVAL_DETAILS_TEMPLATES)
            2 ->
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_APPROVAL_DETAILS_USERS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initFeatureTracking()
        // Saved state wins over the intent, so a recreated activity keeps the row it saved instead
        // of rereading the launch extra. A stored value that is not an ApprovalRow makes the cast
        // throw.
        target = if (savedInstanceState == null) {
            intent.getParcelableExtra<Parcelable>(Utils.getResourceString(R.string.target)) as ApprovalRow?
        } else {
            savedInstanceState.getParcelable<Parcelable>(Utils.getResourceString(R.string.target)) as ApprovalRow?
        }

        actionBar.setTitle(buildTitle(target))
        setupDynamicContent(R.layout.approval_detail_activity, intArrayOf(R.id.fragment_approvaldetail))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            ActivityNavigator.navigateBack(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Paired with register in onResume, so the registration lasts only while the activity is
        // in the foreground.
        Utils.getCacheInstance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        Utils.getCacheInstance().register(this)
        // Runs on every resume, so returning to this screen logs the page title again.
        trackApprovalType(target)
    }

    /** The user confirmed the item's action: it goes back to the approvals list, which submits it. */
    @Subscribe
    fun onApprovalConfirmed(event: ApprovalConfirmedEvent) {
        val result = Intent().putExtra(Utils.getResourceString(R.string.target), event.target as Parcelable?)
        // The date extra is added only when the event carries one.
        event.date?.let { result.putExtra(Utils.getResourceString(R.string.date_key), it) }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(Utils.getResourceString(R.string.target), target as Parcelable?)
    }
}
