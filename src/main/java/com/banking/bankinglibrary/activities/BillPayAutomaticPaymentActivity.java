/*
 * Hosts the screen for editing automatic payment options. onCreate sets the title, fills the one
 * fragment container in its layout and shows the header.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * Activity allowing the user to edit the automatic payment options.
 *
 */
public class BillPayAutomaticPaymentActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitleResource(R.string.bill_pay_automatic_payment_screen_title);
		setupDynamicContent(R.layout.bill_pay_automatic_payments_activity, new int[] {R.id.bill_pay_automatic_payments_fragment });
		setHeaderVisibility(View.VISIBLE);
	}
}
