/*
 * Shows the phone number entry step of secure login: onCreate sets up the action bar, inflates the
 * layout around its single fragment slot and prepares the phone field on a fresh launch; the
 * options menu relabels the header item, and each resume reports the screen to analytics.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.tab.components.PhoneTextView;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Displays the phone number entry screen
 */
public class MFAAddChannelActivity extends MFAAddChannelActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final int mfaAddChannelActivity = R.layout.mfa_add_channel_activity;
		actionBar.setHomeAsUpEnabled(false);
		actionBar.setUpIndicator(R.drawable.drawer_no_back_icon);
		actionBar.setTitle(Utils.getResourceString(R.string.mfa_secure_login));
		setupDynamicContent(mfaAddChannelActivity, new int[] {R.id.fragment_mfaAddChannel });

		final View view = findViewById(R.id.tfrAmntEditTxt);
		// The phone field is prepared only on a fresh launch; when the activity is rebuilt from
		// saved state the bundle is non-null and the call is skipped.
		if ((null != view) && (view instanceof PhoneTextView) && (null == savedInstanceState)) {
			((PhoneTextView) view).initialize();
		}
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
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		AnalyticsTracker.logPageTitle(IfsAppState.MFA_ADD_NEW_NUMBER);
	}
}
