/*
 * Shows the OOB status step of secure login: onCreate turns off the action bar back button, sets
 * the navigation icon and title, and inflates the layout around its one fragment slot.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class MFAOOBStatusActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		final int mfa_oob_status_activity = R.layout.mfa_oob_status_activity;
		actionBar.setBackButtonEnabled(false);
		actionBar.setNavigationIcon(R.drawable.drawer_no_back_icon);
		actionBar.setTitle(Utils.getResourceString(R.string.mfa_secure_login));
		setupDynamicContent(mfa_oob_status_activity, new int[] {R.id.fragment_mfaOOBStatus});
	}

}
