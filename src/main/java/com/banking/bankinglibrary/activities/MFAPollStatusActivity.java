/*
 * Hosts the poll-status step of secure login in a layout with one fragment slot, configuring the
 * action bar before inflating it.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

public class MFAPollStatusActivity extends MFAPollStatusActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		final int mfa_poll_status_activity = R.layout.mfa_poll_status_activity;
		actionBar.setHomeAsUpEnabled(false);
		actionBar.setUpIndicator(R.drawable.drawer_no_back_icon);
		actionBar.setTitle(Utils.getResourceString(R.string.mfa_secure_login));
		setupDynamicContent(mfa_poll_status_activity, new int[] {R.id.fragment_mfaPollStatus});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// Retitles the header item with the start-over string, hides the logout items through the
		// utility, and returns true so the menu is shown.
		MenuItem item = menu.findItem(R.id.app_header_logout);
		item.setTitle(getString(R.string.mfa_start_over));
		Utils.hideLogoutMenuItems(menu);
		return true;
	}

}
