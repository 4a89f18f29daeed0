/*
 * Shows the profile-linking confirmation layout under a header whose only action is a tinted close
 * button. Closing clears the session's pending flag, finishes this screen and navigates to a
 * settings item looked up through NavigationManager.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.Menu
import android.view.View
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils

class ProfileLinkingConfirmationActivity : IFSActivityController()
{
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		inflateContent(R.layout.activity_profile_linking_confirmation, intArrayOf(R.id.fragment_profile_linking_confirmation), false)
		configureHeader()
	}

	private fun configureHeader()
	{
		val headerTitle = Utils.getResourceString(R.string.enable_profile_linking_title)

		onMessage(headerTitle)
		actionBar!!.setHomeAsUpEnabled(false)
		actionBar!!.setActionItemVisibility(R.id.app_header_close, View.VISIBLE)
	}

	override fun isHandled(itemId: Int): Boolean
	{
		when (itemId)
		{
			R.id.app_header_close ->
			{
				// This screen resets the pending flag, whereas ProfileLinkingDisclosureActivity
				// only reads it to decide whether to clear the fragment selection.
				SessionState.getInstance().setPendingFlag(false)
				finish();
				openSettingsPage()
				return true
			}
		}
		return super.isHandled(itemId)
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean
	{
		super.onCreateOptionsMenu(menu)
		// A null menu skips the tint but still returns true, so the menu is still shown.
		menu ?: return true
		actionBar!!.setItemTint(R.id.app_header_close, ThemeResolver.buttonColor, R.string.close_title)
		return true
	}

	fun openSettingsPage()
	{
		val navigationManager = NavigationManager
		var settingsItem = navigationManager.findItemById("Settings")
		// MySettings.Page is preferred over Settings when both exist. If neither is found,
		// settingsItem stays null and no navigation happens.
		if (navigationManager.findItemById("MySettings.Page") != null)
		{
			settingsItem = navigationManager.findItemById("MySettings.Page")
		}

		settingsItem?.let()
		{
			// The speed-bump flag is taken from the target item itself, and the current route is
			// passed as the feature id.
			navigationManager.navigate(
				NavigationRequest.Builder(this)
					.setTargetItem(it)
					.setShouldShowSpeedBump(navigationManager.hasSpeedBump(it))
					.setFeatureId(Utils.getCurrentRoute())
					.build()
			)
		}
	}
}
