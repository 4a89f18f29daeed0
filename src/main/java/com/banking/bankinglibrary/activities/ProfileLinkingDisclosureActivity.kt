/*
 * Shows the profile-linking disclosure layout under a header with the same title as the
 * confirmation screen and a close action as its only exit. Closing clears the fragment selection
 * only while the session's pending flag is set, then finishes and opens settings through
 * Utils.openSettings.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.Menu
import android.view.View
import app.navigation2.AppNavigator
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ProfileLinkingDisclosureActivity : Hilt_ProfileLinkingDisclosureActivity()
{
	@Inject
	lateinit var linkingHelper: AppNavigator

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		inflateContent(R.layout.activity_profile_linking_disclosure, intArrayOf(R.id.fragment_profile_linking_disclosure), false)
		configureHeader()
	}

	private fun configureHeader()
	{
		onMessage(this.resources.getString(R.string.enable_profile_linking_title))
		actionBar.setHomeAsUpEnabled(false)
		actionBar.setActionItemVisibility(R.id.app_header_close, View.VISIBLE)
	}

	override fun isHandled(itemId: Int): Boolean
	{
		when (itemId)
		{
			R.id.app_header_close ->
			{
				// The flag is only read here and never reset; ProfileLinkingConfirmationActivity
				// is the screen that sets it to false.
				if (SessionState.getInstance().pendingFlag)
				{
					clearFragmentSelection();
				}
				finish();
				Utils.openSettings(this)
				return true
			}
		}
		return super.isHandled(itemId)
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean
	{
		super.onCreateOptionsMenu(menu)
		// A null menu leaves the close button untinted, but true is still returned.
		menu ?: return true
		actionBar.setItemTint(R.id.app_header_close, ThemeResolver.buttonColor, R.string.close_title)
		return true
	}
}
