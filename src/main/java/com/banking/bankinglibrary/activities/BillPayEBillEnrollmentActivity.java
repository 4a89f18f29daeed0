/*
 * Hosts the eBill enrollment fragment. onCreate fills its container, sets the eBill title, turns
 * on the up button and shows the header.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * Activity hosting the eBill enrollment screen.
 *
 */
public class BillPayEBillEnrollmentActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupDynamicContent(R.layout.ebill_enrollment_acitivity_layout, new int[] { R.id.ebill_enrollment_fragment });
		actionBar.setTitleResource(R.string.bill_pay_ebill_label);
		actionBar.setHomeAsUpEnabled(true);
		setHeaderVisibility(View.VISIBLE);
	}

}
