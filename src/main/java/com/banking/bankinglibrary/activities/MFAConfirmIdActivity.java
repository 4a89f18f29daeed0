/*
 * Presents the confirm-identity step of secure login in a layout with one fragment slot, turns off
 * the up action, relabels the header item to start over, and logs the screen to analytics on every
 * resume.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.utils.Utils;

public class MFAConfirmIdActivity extends MFAConfirmIdActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		final int mfa_confirm_id_activity = R.layout.mfa_confirm_id_activity;
		actionBar.setHomeAsUpEnabled(false);
		actionBar.setUpIndicator(R.drawable.drawer_no_back_icon);
		actionBar.setTitle(Utils.getResourceString(R.string.mfa_secure_login));
		setupDynamicContent(mfa_confirm_id_activity, new int[] {R.id.fragment_mfaConfirmId});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The header item keeps its id but shows the start-over text; the other logout items are
		// then hidden through the utility, and returning true lets the menu be displayed.
		MenuItem item = menu.findItem(R.id.app_header_logout);
		item.setTitle(getString(R.string.mfa_start_over));
		Utils.hideLogoutMenuItems(menu);
		return true;
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();

		AnalyticsTracker.logPageTitle(IfsAppState.MFA_NUMBER_ON_FILE);
	}
}
