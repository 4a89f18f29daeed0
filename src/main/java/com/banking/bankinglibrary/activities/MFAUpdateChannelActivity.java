/*
 * Hosts the edit-number step of secure login in a one-fragment layout with the back button off,
 * and logs its page title to analytics each time it resumes; it makes no menu changes of its own.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class MFAUpdateChannelActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		final int mfa_update_channel_activity = R.layout.mfa_update_channel_activity;
		actionBar.setBackButtonEnabled(false);
		actionBar.setNavigationIcon(R.drawable.drawer_no_back_icon);
		actionBar.setTitle(Utils.getResourceString(R.string.mfa_secure_login));
		setupDynamicContent(mfa_update_channel_activity, new int[] {R.id.fragment_mfaUpdateChannel});
	}

	/**
	 * Adds nothing beyond the superclass pause handling.
	 */
	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();

		AnalyticsTracker.logPageTitle(IfsAppState.MFA_EDIT_NUMBER);
	}
}
