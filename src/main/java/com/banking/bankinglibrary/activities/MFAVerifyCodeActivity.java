/*
 * Hosts the verify-code step of secure login in a one-fragment layout and relabels the header item
 * to start over.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class MFAVerifyCodeActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		final int mfa_verify_code_activity = R.layout.mfa_verify_code_activity;
		// Unlike the OOB status, security info and edit-number screens, which pass false here,
		// this screen leaves the back button enabled.
		actionBar.setBackButtonEnabled(true);
		actionBar.setNavigationIcon(R.drawable.drawer_no_back_icon);
		actionBar.setTitle(Utils.getResourceString(R.string.mfa_secure_login));
		setupDynamicContent(mfa_verify_code_activity, new int[] {R.id.fragment_mfaVerifyCode});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.app_header_logout);
		// Reads the label through the utility rather than getString, giving the same start-over
		// text as the sibling screens.
		item.setTitle(Utils.getResourceString(R.string.mfa_start_over));
		Utils.hideLogoutMenuItems(menu);
		return true;
	}
}
