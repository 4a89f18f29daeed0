/*
 * Screen for linking a personal profile, whose header text depends on two SessionState flags.
 * onCreate inflates the content, then sets up the header. Leaving through the header close item,
 * or destroying the activity, clears both flags, so a later visit starts with them false.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.Menu
import android.view.View
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils

class LinkPersonalProfileActivity : Hilt_LinkPersonalProfileActivity() {
    private fun setupHeader(){
        val pending = SessionState.getInstance().pendingFlag
        val loaded = SessionState.getInstance().loadedFlag
        // Only loaded without pending gives the authenticate title. Pending with loaded, and every
        // case where loaded is false, show the enable title.
        if (pending && loaded) {
            onMessage(resources.getString(R.string.enable_profile_linking_title))
        } else if (loaded) {
            onMessage(
                resources.getString(R.string.authenticate_linked_profile_title)
            )
        } else {
            onMessage(
                resources.getString(R.string.enable_profile_linking_title)
            )
        }
        // The back arrow is hidden and a close item is shown instead, so leaving goes through
        // isHandled.
        activityUiHelper.setBackEnabled(false)
        activityUiHelper.setHeaderItemVisibility(R.id.app_header_close, View.VISIBLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateContent(R.layout.activity_link_personal_profile, intArrayOf(R.id.fragment_link_personal_profile), false)
        setupHeader()
    }

    override fun onDestroy() {
        SessionState.getInstance().pendingFlag = false
        SessionState.getInstance().loadedFlag = false

        super.onDestroy()
    }

    /**
     * Close clears both flags, opens settings through Utils.openSettings and finishes the
     * activity. Any other id falls through to the controller.
     */
    override fun isHandled(itemId: Int): Boolean {
        return if (itemId == R.id.app_header_close) {
            SessionState.getInstance().pendingFlag = false
            SessionState.getInstance().loadedFlag = false
            Utils.openSettings(this)
            finish()
            true
        } else {
            super.isHandled(itemId)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)

        if (menu != null) {

            // The close item is added only when a non-null menu arrives, and true is returned
            // either way.
            activityUiHelper.addHeaderItem(R.id.app_header_close, ThemeResolver.instance.buttonColor, R.string.close_title)
        }

        return true
    }
}
