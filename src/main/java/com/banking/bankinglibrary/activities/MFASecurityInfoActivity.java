/*
 * Hosts the security information step of secure login: onCreate disables the back button, sets the
 * icon and title and inflates the layout with one fragment slot, the menu shows the header item as
 * start over, and each resume logs the screen title.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class MFASecurityInfoActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		final int mfa_security_info_activity = R.layout.mfa_security_info_activity;
		actionBar.setBackButtonEnabled(false);
		actionBar.setNavigationIcon(R.drawable.drawer_no_back_icon);
		actionBar.setTitle(Utils.getResourceString(R.string.mfa_secure_login));
		setupDynamicContent(mfa_security_info_activity, new int[] {R.id.fragment_mfaSecurityInfo});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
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
		// onResume runs on every return to the foreground, so the page title is logged each time,
		// not only on first creation.
		super.onResume();

		AnalyticsTracker.logPageTitle(IfsAppState.MFA_SECURITY);
	}
}
