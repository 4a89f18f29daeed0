/*
 * Shows the profile-switching disclosure layout under the linked-personal-profile confirmation
 * title, with a tinted close button in place of the up arrow. Unlike the two profile-linking
 * screens, closing neither reads nor changes the session's pending flag: it only finishes this
 * screen and opens settings.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.Menu
import android.view.View
import app.navigation2.AppNavigator
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ProfileSwitchingDisclosureActivity : Hilt_ProfileSwitchingDisclosureActivity()
{
    @Inject
    lateinit var profileHelper: AppNavigator

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        inflateContent(R.layout.activity_profile_switching_disclosure, intArrayOf(R.id.fragment_profile_switching_disclosure), false)
        configureHeader()
    }

    private fun configureHeader()
    {
        onMessage(resources.getString(R.string.linked_personal_profile_confirmation_title));
        actionBar.setHomeAsUpEnabled(false)
        actionBar.setActionItemVisibility(R.id.app_header_close, View.VISIBLE)
    }

    override fun isHandled(itemId: Int): Boolean
    {
        when (itemId)
        {
            R.id.app_header_close ->
            {
                // finish runs before openSettings. Returning true marks the close item as handled,
                // so the superclass does not also process it.
                finish()
                Utils.openSettings(this)
                return true
            }
        }
        return super.isHandled(itemId)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean
    {
        super.onCreateOptionsMenu(menu)
        // When the menu is null the close button keeps its default tint, yet true is still
        // returned so the menu is displayed.
        menu ?: return true
        actionBar.setItemTint(R.id.app_header_close, ThemeResolver.buttonColor, R.string.close_title)
        return true
    }
}
